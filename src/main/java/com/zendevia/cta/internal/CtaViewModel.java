package com.zendevia.cta.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.zendevia.analyticsevents.HostAppAnalyticsReporter;
import com.zendevia.analyticsevents.VideoInfoMapperKt;
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent;
import com.zendevia.common.cta.CallToAction;
import com.zendevia.common.feed.BetweenVideoAd;
import com.zendevia.common.feed.FeedElement;
import com.zendevia.common.feed.Livestream;
import com.zendevia.common.feed.Video;
import com.zendevia.datatracking.EventTracker;
import com.zendevia.datatracking.FeedResourceInfoProvider;
import com.zendevia.datatracking.TrackingEvent;
import com.zendevia.feed.FeedRepository;
import com.zendevia.uikit.ExtensionsKt;
import com.zendevia.utility.SingleEventFlowKt;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class CtaViewModel extends ViewModel {

    public boolean isCtaTracked;
    public final FeedRepository feedRepository;
    public final EventTracker eventTracker;
    public final boolean sdkHandlesCtaClick;
    public final HostAppAnalyticsReporter hostAppAnalyticsReporter;
    public final FeedResourceInfoProvider feedResourceInfoProvider;
    public final String embedInstanceId;
    public final String playId;
    public final MutableStateFlow ctaState;
    public final StateFlow ctaFlow;
    /** The URLs the view opens, one per tap, when the SDK handles CTA clicks. */
    public final MutableSharedFlow singleEvents;
    public final AtomicBoolean clickHandled;

    public CtaViewModel(FeedRepository feedRepository, EventTracker eventTracker, boolean sdkHandlesCtaClick, HostAppAnalyticsReporter hostAppAnalyticsReporter, FeedResourceInfoProvider feedResourceInfoProvider, String embedInstanceId, String playId) {
        this.feedRepository = feedRepository;
        this.eventTracker = eventTracker;
        this.sdkHandlesCtaClick = sdkHandlesCtaClick;
        this.hostAppAnalyticsReporter = hostAppAnalyticsReporter;
        this.feedResourceInfoProvider = feedResourceInfoProvider;
        this.embedInstanceId = embedInstanceId;
        this.playId = playId;
        // The CTA starts hidden until a visible model is set.
        this.ctaState = StateFlowKt.MutableStateFlow(HiddenCtaModel.INSTANCE);
        // Shares the mapped states in viewModelScope. Collectors see InitialCtaState until the
        // first mapped value arrives, and sharing ends when the ViewModel is cleared.
        this.ctaFlow = FlowKt.stateIn(new MappedCtaFlow(this.ctaState), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), new InitialCtaState());
        this.singleEvents = SingleEventFlowKt.SingleEventFlow();
        this.clickHandled = new AtomicBoolean(false);
    }

    /**
     * Shows the current video's CTA while the player is visible and hides it otherwise. Each report
     * takes a new tap, as does the page resuming (the view clears clickHandled).
     */
    public final void onPlayerVisibilityChanged(boolean isVisible) {
        this.clickHandled.set(false);
        String label = isVisible ? getCtaTypeTranslation() : null;
        this.ctaState.setValue(label != null ? label : HiddenCtaModel.INSTANCE);
    }

    /** Tracks the CTA impression once, when the button has faded in. */
    public final void onCtaShown() {
        FeedElement video = getCtaVideo(this.feedRepository.getCurrentFeedElement(true));
        CallToAction callToAction = getCallToAction(video);
        if (this.isCtaTracked || callToAction == null) {
            return;
        }
        this.isCtaTracked = true;
        this.eventTracker.track(new TrackingEvent.VisitorEvent.CtaVisited(ExtensionsKt.toPlayable(video, ""),
                this.playId, video.getId(), callToAction.getType()));
    }

    /**
     * Tracks a tap and reports it to the host app; the URL goes to the view to open when the SDK
     * handles CTA clicks, else the host app acts on the reported event. A second tap is ignored
     * until clickHandled is cleared.
     */
    public final void onCtaClicked() {
        FeedElement feedElement = this.feedRepository.getCurrentFeedElement(true);
        FeedElement video = getCtaVideo(feedElement);
        CallToAction callToAction = getCallToAction(video);
        if (callToAction == null || this.clickHandled.getAndSet(true)) {
            return;
        }
        this.eventTracker.track(new TrackingEvent.VisitorEvent.CtaClicked(ExtensionsKt.toPlayable(video, ""),
                this.playId, video.getId(), callToAction.getUrl(), callToAction.getType(), callToAction.getTrackUrl()));
        this.hostAppAnalyticsReporter.report(new CtaButtonClickAnalyticsEvent(callToAction.getTypeTranslation(),
                callToAction.getUrl(), VideoInfoMapperKt.toVideoInfo(feedElement, this.embedInstanceId,
                this.feedResourceInfoProvider.getFeedType(), this.feedResourceInfoProvider.getChannelId(),
                this.feedResourceInfoProvider.getPlaylistId())));
        if (this.sdkHandlesCtaClick) {
            this.singleEvents.tryEmit(callToAction.getUrl());
        }
    }

    /** The video whose CTA the button shows: a video or an ad itself, or a livestream's trailer. */
    private static FeedElement getCtaVideo(FeedElement currentFeedElement) {
        if (currentFeedElement instanceof Video || currentFeedElement instanceof BetweenVideoAd) {
            return currentFeedElement;
        } else if (currentFeedElement instanceof Livestream) {
            return ((Livestream) currentFeedElement).getTrailer();
        }
        return null;
    }

    private static CallToAction getCallToAction(FeedElement video) {
        if (video instanceof BetweenVideoAd) {
            return ((BetweenVideoAd) video).getCallToAction();
        }
        return video instanceof Video ? ((Video) video).getCallToAction() : null;
    }

    /**
     * Returns the CTA type translation: a video's or an ad's own CTA, or a livestream's trailer CTA.
     * Returns null when there is no such video or the video has no CTA.
     */
    public final String getCtaTypeTranslation() {
        CallToAction callToAction = getCallToAction(getCtaVideo(this.feedRepository.getCurrentFeedElement(true)));
        return callToAction != null ? callToAction.getTypeTranslation() : null;
    }
}
