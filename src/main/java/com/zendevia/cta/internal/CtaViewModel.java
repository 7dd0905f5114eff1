package com.zendevia.cta.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.zendevia.analyticsevents.HostAppAnalyticsReporter;
import com.zendevia.common.cta.CallToAction;
import com.zendevia.common.feed.FeedElement;
import com.zendevia.common.feed.Livestream;
import com.zendevia.common.feed.Video;
import com.zendevia.datatracking.EventTracker;
import com.zendevia.datatracking.FeedResourceInfoProvider;
import com.zendevia.feed.FeedRepository;
import com.zendevia.utility.SingleEventFlowKt;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.e0;

public final class CtaViewModel extends ViewModel {

    public boolean isCtaTracked;
    public final FeedRepository feedRepository;
    public final EventTracker eventTracker;
    public final boolean trackingEnabled;
    public final HostAppAnalyticsReporter hostAppAnalyticsReporter;
    public final FeedResourceInfoProvider feedResourceInfoProvider;
    public final String feedElementId;
    public final String feedType;
    public final MutableStateFlow ctaState;
    public final StateFlow ctaFlow;
    public final kotlinx.coroutines.flow.t singleEvents;
    public final AtomicBoolean clickHandled;

    public CtaViewModel(FeedRepository feedRepository, EventTracker eventTracker, boolean trackingEnabled, HostAppAnalyticsReporter hostAppAnalyticsReporter, FeedResourceInfoProvider feedResourceInfoProvider, String str, String str2) {
        this.feedRepository = feedRepository;
        this.eventTracker = eventTracker;
        this.trackingEnabled = trackingEnabled;
        this.hostAppAnalyticsReporter = hostAppAnalyticsReporter;
        this.feedResourceInfoProvider = feedResourceInfoProvider;
        this.feedElementId = str;
        this.feedType = str2;
        // The CTA starts hidden until a visible model is set.
        this.ctaState = StateFlowKt.MutableStateFlow(HiddenCtaModel.INSTANCE);
        // Shares the mapped states in viewModelScope. Collectors see InitialCtaState until the
        // first mapped value arrives, and sharing ends when the ViewModel is cleared.
        this.ctaFlow = FlowKt.stateIn(new MappedCtaFlow(this.ctaState), ViewModelKt.getViewModelScope(this), e0.a_4.c(), new InitialCtaState());
        this.singleEvents = SingleEventFlowKt.SingleEventFlow();
        this.clickHandled = new AtomicBoolean(false);
    }

    /**
     * Returns the CTA type translation: a video's own CTA, or a livestream's trailer CTA. Returns
     * null when there is no such video or the video has no CTA.
     */
    public final String getCtaTypeTranslation() {
        FeedElement currentFeedElement = this.feedRepository.getCurrentFeedElement(true);
        Video video;
        if (currentFeedElement instanceof Video) {
            video = (Video) currentFeedElement;
        } else if (currentFeedElement instanceof Livestream) {
            // A livestream without a trailer falls through to the null return below.
            video = ((Livestream) currentFeedElement).getTrailer();
        } else {
            video = null;
        }
        if (video == null) {
            return null;
        }
        CallToAction callToAction = video.getCallToAction();
        return callToAction != null ? callToAction.getTypeTranslation() : null;
    }
}
