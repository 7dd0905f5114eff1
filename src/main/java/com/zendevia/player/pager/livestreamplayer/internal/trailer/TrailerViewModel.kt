/*
 * Turns page lifecycle and visibility callbacks into one-off Action commands, which the view
 * collects from actionFlow to drive the trailer player and the countdown card. The livestream is
 * looked up by feedElementId on every use, so each callback quietly returns when that element is
 * missing or is not a Livestream. isVisible is the only state kept here: it drops repeated
 * visibility callbacks and decides whether closing the pager counts as a completed trailer. Every
 * tracking event here shares a payload built from the livestream with the same fixed arguments.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer

import androidx.lifecycle.viewModelScope
import com.zendevia.common.Theme
import com.zendevia.common.feed.Livestream
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.videoPlayer.AutoPlayVideoViewModel
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEventsMapper
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The trailer page of a scheduled livestream: loops the trailer while the page is visible and sets
 * up the countdown card to the scheduled start, tracking its impression and "Remind me" clicks.
 */
internal class TrailerViewModel(
    private val playId: String,
    private val feedElementId: String,
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    storyBlockObservable: StoryBlockObservable,
    private val livestreamCountDownOption: LivestreamCountDownOption,
    private val timeHelper: TimeHelper,
    private val eventTracker: EventTracker,
    private val eventPayloadBuilder: LivestreamEventPayloadBuilder,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    enableAutoPlayInStoryBlock: Boolean,
) : AutoPlayVideoViewModel(storyBlockObservable, storyBlockCompactStateProvider, enableAutoPlayInStoryBlock) {

    /**
     * With no replay and no extra buffer, an action emitted while nobody collects is dropped, and
     * with collectors present, emit suspends until each one takes it.
     */
    private val _actionFlow = MutableSharedFlow<Action>()
    val actionFlow: SharedFlow<Action> = _actionFlow

    private var isVisible = false

    private val livestream: Livestream?
        get() = playerFeedElementRepository.getFeedElementById(feedElementId) as? Livestream

    /**
     * Returns at once; the emit runs later in its own coroutine in viewModelScope.
     */
    private fun sendAction(action: Action) {
        viewModelScope.launch { _actionFlow.emit(action) }
    }

    fun onViewCreated() {
        // Without a Livestream, no video and no countdown is set up.
        val livestream = livestream ?: return
        sendAction(Action.InitializeVideo)
        // If scheduledAt does not parse, the video is still initialized, but there is no countdown
        // and no impression is tracked.
        val goalDateTime = timeHelper.parseUTCDate(livestream.scheduledAt)?.time ?: return
        // A hidden countdown also means no countdown impression is tracked.
        if (livestreamCountDownOption.isHidden) return
        // A missing share URL becomes an empty description rather than skipping the countdown.
        sendAction(
            Action.InitializeCountDown(
                goalDateTime = goalDateTime,
                isDarkMode = livestreamCountDownOption.theme == Theme.DARK,
                eventTitle = livestream.caption,
                eventDescription = livestream.shareUrl.orEmpty(),
            ),
        )
        track(LivestreamEvent.CountDownImpression)
    }

    fun onResumed(canShowCountdown: Boolean, didReturnFromPip: Boolean = false) {
        // Playback resumes only if the countdown may show, the story-block rules allow resuming,
        // and the trailer was playing at onPause or the user has just come back from
        // picture-in-picture.
        if (canShowCountdown && shouldResumeIfStoryBlock() && (wasPlayingBeforeOnPause || didReturnFromPip)) {
            sendAction(Action.PlayVideo)
        }
    }

    fun onVisibilityChanged(isVisible: Boolean) {
        // A repeated report of the same visibility is ignored, so each real change sends its
        // actions once.
        if (this.isVisible == isVisible) return
        this.isVisible = isVisible
        if (isVisible) {
            // Outside the compact story-block view the trailer plays whenever it is shown; inside
            // that view it plays only if auto-play allows it.
            if (!storyBlockCompactStateProvider.isInCompactStoryBlockView() || shouldAutoPlayIfInStoryCompactMode()) {
                sendAction(Action.PlayVideo)
            }
        } else {
            // A hidden trailer restarts from its beginning when shown again.
            sendAction(Action.PauseVideo)
            sendAction(Action.SeekTo(0))
        }
        // The visibility is sent on both transitions, after the playback actions.
        sendAction(Action.ReportVisibilityToCta(isVisible))
    }

    fun onPlayerPagerClosed() {
        // Completion is tracked only if the trailer page was visible when the pager closed.
        if (!isVisible) return
        val livestream = livestream ?: return
        eventTracker.track(TrackingEvent.VisitorEvent.OnVideoCompleted(livestream.trailer.toPlayable(), playId))
    }

    fun trackOnCountDownCalendarClicked() {
        track(LivestreamEvent.CountDownAddToCalendarClicked)
    }

    private fun track(event: LivestreamEvent) {
        // Does nothing when the livestream cannot be found.
        val livestream = livestream ?: return
        val payload = eventPayloadBuilder.build(livestream, 0.0, false, emptyList(), null, null)
        eventTracker.track(with(LivestreamEventsMapper) { event.toTrackingEvent(playId, payload) })
    }

    sealed interface Action {
        object InitializeVideo : Action
        data class InitializeCountDown(
            val goalDateTime: Long,
            val isDarkMode: Boolean,
            val eventTitle: String,
            val eventDescription: String,
        ) : Action
        object PauseVideo : Action
        object PlayVideo : Action
        data class SeekTo(val position: Long) : Action
        data class ReportVisibilityToCta(val isVisible: Boolean) : Action
    }
}
