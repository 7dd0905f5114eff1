/*
 * Acts as the view model for one video in a player pager. It turns lifecycle, visibility,
 * shopping, question and menu callbacks into player commands emitted on a shared flow, and it
 * reports completion, poll and question answers to the event tracker. An atomic visibility flag
 * and a shopping flag decide which callbacks act. Because the flow has no replay, commands sent
 * before a collector subscribes are lost.
 */
package com.zendevia.player.pager.videoplayer.internal

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.videoPlayer.AutoPlayVideoViewModel
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.uikit.toPlayable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class VideoPlayerViewModel(
    private val playId: String,
    private val videoId: String,
    private val moreOptionsViewHelper: MoreOptionsViewHelper,
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    private val storyBlockObservable: StoryBlockObservable,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val eventTracker: EventTracker,
    val enableAutoPlayInStoryBlock: Boolean,
) : AutoPlayVideoViewModel(storyBlockObservable, storyBlockCompactStateProvider, enableAutoPlayInStoryBlock) {

    private val _actionsFlow = MutableSharedFlow<Action>()
    val actionsFlow: SharedFlow<Action> = _actionsFlow
    private fun sendAction(action: Action) {
        // Each action is emitted from its own coroutine in viewModelScope. With no replay or
        // buffer, an emission made while nothing collects is dropped, and otherwise emit suspends
        // until every collector has taken it.
        viewModelScope.launch { _actionsFlow.emit(action) }
    }

    /**
     * The latest visibility state is true when the video player is visible
     */
    @VisibleForTesting
    val latestVisibilityState = AtomicBoolean(false)

    /**
     * Set only through onShoppingOpen and onShoppingClosed. While it is true, onResumed sends
     * nothing.
     */
    private var isShoppingOpen = false

    fun onPlayerPagerClosed() {
        // The completion event is tracked only if the player was visible when the pager closed. An
        // unknown videoId also tracks nothing.
        if (latestVisibilityState.get()) {
            playerFeedElementRepository.getFeedElementById(videoId)?.let { feedElement ->
                eventTracker.track(
                    TrackingEvent.VisitorEvent.OnVideoCompleted(
                        playable = feedElement.toPlayable(),
                        playId = playId,
                    ),
                )
            }
        }
    }

    @VisibleForTesting
    fun onPollAnswered(answer: String) {
        // If no feed element matches videoId, the answer is silently not tracked.
        playerFeedElementRepository.getFeedElementById(videoId)?.let { feedElement ->
            eventTracker.track(
                event = TrackingEvent.Interactions.SubmitPollResponse(
                    feedElement.toPlayable(),
                    playId,
                    answer,
                ),
            )
        }
    }

    @VisibleForTesting
    fun onQuestionInteractionAnswered() {
        playerFeedElementRepository.getFeedElementById(videoId)?.let { feedElement ->
            eventTracker.track(
                event = TrackingEvent.Interactions.SubmitQuestionResponse(
                    feedElement.toPlayable(),
                    playId,
                ),
            )
        }
    }

    fun onQuestionOpened(isPaused: Boolean) {
        // Opening or closing a question changes playback only while the player is visible, so a
        // hidden player is never resumed here.
        if (!latestVisibilityState.get()) return

        sendAction(if (isPaused) Action.Pause else Action.Resume)
    }

    @VisibleForTesting
    fun onResumed(isResumed: Boolean, wasPlaying: Boolean = wasPlayingBeforeOnPause) {
        // All five conditions must hold. For example, resuming while the more-options view is
        // visible sends no Resume. The default for wasPlaying comes from the base class.
        if (isResumed && !isShoppingOpen && !moreOptionsViewHelper.isVisible() && shouldResumeIfStoryBlock() && wasPlaying) {
            sendAction(Action.Resume)
        }
    }

    @VisibleForTesting
    fun onShoppingClosed() {
        isShoppingOpen = false
    }

    @VisibleForTesting
    fun onShoppingOpen() {
        isShoppingOpen = true
    }

    fun onViewCreated() {
        // A missing element gives null from the safe cast, so both a missing element and a
        // non-video element throw here.
        val video = playerFeedElementRepository.getFeedElementById(videoId) as? Video
            ?: throw IllegalArgumentException("Feed element not a video")

        sendAction(
            Action.Prepare(video.toPlayable()),
        )
    }

    /**
     * Changes the visibility of the video player
     * @param isVisible true if visible
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        val latestVisibility = latestVisibilityState.get()
        // Reporting the same visibility twice returns early, which prevents duplicate Start,
        // Pause, SeekTo or CTA reports.
        if (latestVisibility == isVisible) return

        latestVisibilityState.set(isVisible)

        when (isVisible) {
            true ->
                if (!storyBlockCompactStateProvider.isInCompactStoryBlockView() || shouldAutoPlayIfInStoryCompactMode()) {
                    sendAction(Action.Start)
                }
            false -> {
                // Hiding pauses the player and then rewinds it to position 0, so the next time it
                // becomes visible it starts from the beginning.
                sendAction(Action.Pause)
                sendAction(Action.SeekTo(0))
            }
        }
        sendAction(Action.ReportVisibilityToCta(isVisible))
    }

    sealed interface Action {
        data class SeekTo(val position: Long) : Action
        object Pause : Action
        object Resume : Action
        object Start : Action
        /**
         * playWhenReady defaults to false, so the Prepare sent by onViewCreated readies the player
         * without starting it; Start or Resume does that.
         */
        data class Prepare(val playable: Playable, val playWhenReady: Boolean = false) : Action
        data class ReportVisibilityToCta(val isVisible: Boolean) : Action
    }
}
