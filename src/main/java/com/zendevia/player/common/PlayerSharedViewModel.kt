/*
 * Turns player UI events into Action values that collectors of actionFlow react to, and reports
 * video-completion analytics and load errors along the way. onEvent maps each UiEvent to an action
 * or a report; each action goes out through sendAction, which emits from a new coroutine in
 * uiScope. init must be called to start forwarding playing status, PiP entry and story-block
 * fullscreen exits, and destroy cancels that scope, ending those collectors and every later
 * emission. Hosts push feed size, the visible element and first/last element ids in through
 * setters, and read them back as state flows or through getRepeatMode.
 */
package com.zendevia.player.common

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.player.VideoFinishedEvent
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Streamable
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.ads.AdsError
import com.zendevia.player.common.analytics.VideoFinishedReporter
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class PlayerSharedViewModel(
    private val feedResource: FeedResource,
    private val errorReporter: FwErrorReporter,
    private val eventTracker: EventTracker,
    private val playerOrchestrator: PlayerOrchestrator,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val autoPlayOnComplete: Boolean,
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    private val storyBlockObservable: StoryBlockObservable,
    private val pipObservable: PipObservable,
    private val videoFinishedReporter: VideoFinishedReporter,
    private val embedInstanceId: String,
    private val feedResourceInfoProvider: FeedResourceInfoProvider
) {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others. Every emission
     * and collector here runs on the main dispatcher until destroy cancels the scope.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * With no replay and no extra buffer, an action emitted while nobody collects is dropped, and
     * emit suspends until each current collector has taken it.
     */
    private val _actionFlow = MutableSharedFlow<Action>()

    val actionFlow: SharedFlow<Action> = _actionFlow

    /**
     * Holds an empty id until the first setVisibleElement call.
     */
    private val _visibleElementId = MutableStateFlow("")
    private val _lastFeedItemFlow = MutableStateFlow(FeedElementState())

    /**
     * Being a StateFlow underneath, a new FeedElementState equal to the current one is not
     * re-emitted.
     */
    val lastFeedItemFlow = _lastFeedItemFlow as Flow<FeedElementState>

    /**
     * Starts at zero and is only changed by setFeedElementsSize. getRepeatMode reads it.
     */
    private var feedElementsSize: Int = 0
    var newestVisiblePlayable: Playable? = null
    /**
     * Previous fullscreen value, kept so only a true-to-false transition triggers a restart.
     */
    private var wasStoryBlockInFullscreen = false

    fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.OnCloseClicked -> {
                // Position is synced before Close is emitted, and sendAction only launches the
                // emission, so the sync always runs first.
                playerOrchestrator.syncPlayerPosition()
                sendAction(Action.Close)
            }

            is UiEvent.OnBackButtonPressed -> playerOrchestrator.syncPlayerPosition()

            is UiEvent.OnMoreClicked -> sendAction(Action.OpenMore(event.feedElement))

            is UiEvent.OnNextClicked -> {
                sendAction(Action.GotoNext)
                // Completion is tracked for the playable being left, with its playId.
                // trackCompletedEvent skips it when the playable is null, but the navigation
                // action is still sent.
                trackCompletedEvent(event.playable, event.playId)
            }

            is UiEvent.OnPrevClicked -> {
                sendAction(Action.GotoPrevious)
                trackCompletedEvent(event.playable, event.playId)
            }

            is UiEvent.OnShoppingClosed -> sendAction(Action.ShoppingClose)

            is UiEvent.OnShoppingOpened -> sendAction(Action.ShoppingOpen)

            is UiEvent.OnSwipeLockRequired -> sendAction(Action.LockSwipe)

            is UiEvent.OnSwipeUnLockRequired -> sendAction(Action.UnlockSwipe)

            is UiEvent.OnVideoPlaybackEnded -> {
                // apply on a nullable receiver reports completion only when an element is present.
                // VideoEnded is sent either way.
                event.feedElement?.apply { sendAnalyticEventVideoCompleted(getVideoInfo(this)) }
                sendAction(Action.VideoEnded)
            }

            is UiEvent.VideoPagerLoaded -> sendAction(Action.NewVideoStartedPlaying)

            is UiEvent.VideoPagerLoadingFailed -> sendAction(Action.VideoFeedLoadingFailed)

            is UiEvent.OnVideoFailedToLoad -> {
                sendAction(Action.VideoFailedToLoad(event.feedElementId))
                errorReporter.report(AdsError.VideoLoadFailed(event.feedElementId))
            }

            is UiEvent.OnFullScreenClicked -> sendAction(Action.NotifyFullScreenClicked)

            is UiEvent.OnPlayerPagerClosed -> {
                // Reports completion for whatever the repository marks as playing, if anything,
                // before the pager-closed action.
                playerFeedElementRepository.playingFeedElement?.apply { sendAnalyticEventVideoCompleted(getVideoInfo(this)) }
                sendAction(Action.OnPlayerPagerClosed)
            }

            is UiEvent.OnResumePlayer -> sendAction(Action.ResumePlayer)

            is UiEvent.OnStartPlayer -> sendAction(Action.StartPlayer)

            is UiEvent.OnPausePlayer -> sendAction(Action.PausePlayer)

            is UiEvent.OnStoryBlockAttached -> sendAction(Action.NotifyStoryBlockAttached)

            is UiEvent.OnStoryBlockDetached -> sendAction(Action.NotifyStoryBlockDetached)

            is UiEvent.OnEnterLivestreamInCompactStoryBlock -> sendAction(Action.OpenFullscreenStoryBlock)

            is UiEvent.OnFeedPageChanged -> {
                // Returning here leaves onEvent entirely, which is harmless because nothing
                // follows the when.
                val previousFeedElement = event.feedElement ?: return
                val videoInfo = getVideoInfo(previousFeedElement)
                sendAnalyticEventVideoCompleted(videoInfo)
            }

            is UiEvent.OnLivestreamCompleted -> {
                val videoInfo = getVideoInfo(event.streamable)
                sendAnalyticEventVideoCompleted(videoInfo)
            }

            is UiEvent.OnResumePlayerOnPiP -> sendAction(Action.ResumePlayerOnPIP)
        }
    }

    /**
     * with makes the embed instance id the receiver, so this is passed as the first argument to
     * toVideoInfo. Feed type, channel id and playlist id are fetched afresh on each call.
     */
    private fun getVideoInfo(feedElement: FeedElement) = with(embedInstanceId) {
        val playlistId = feedResourceInfoProvider.getPlaylistId()
        val channelId = feedResourceInfoProvider.getChannelId()
        feedElement.toVideoInfo(this, feedResourceInfoProvider.getFeedType(), channelId, playlistId)
    }

    /**
     * Any one condition yields ONE. For example, autoPlayOnComplete false gives ONE for any feed.
     * A non-single feed of 3 with autoplay on gives NONE. A size of 1 gives ONE only when
     * storyBlockObservable reports a story block, otherwise NONE.
     */
    fun getRepeatMode(): RepeatMode {
        val isSingle = feedResource is FeedResource.SingleContent
        val shouldPlaySingleElement = !autoPlayOnComplete
        val hasOnlyOneStoryBlock = feedElementsSize == 1 && storyBlockObservable.isStoryBlock
        if (isSingle || shouldPlaySingleElement || hasOnlyOneStoryBlock) {
            return RepeatMode.ONE
        }
        return RepeatMode.NONE
    }

    fun getVisibleElementId(): StateFlow<String> = _visibleElementId

    /**
     * Read at the moment each playing-status change is forwarded, not cached.
     */
    private fun isStoryBlockCompactView() = storyBlockCompactStateProvider.isInCompactStoryBlockView()

    private fun sendAction(action: Action) {
        // Fire-and-forget: the caller never waits for collectors. After destroy the launch does
        // nothing and the action is lost.
        uiScope.launch { _actionFlow.emit(action) }
    }

    fun destroy() = uiScope.cancel()

    private fun sendAnalyticEventVideoCompleted(videoInfo: VideoInfo) =
        videoFinishedReporter.report(VideoFinishedEvent(videoInfo))

    /**
     * A null playable means nothing is tracked.
     */
    private fun trackCompletedEvent(playable: Playable?, playId: String) {
        if (playable == null) return
        val onVideoCompletedEvent = TrackingEvent.VisitorEvent.OnVideoCompleted(playable, playId)
        eventTracker.track(onVideoCompletedEvent)
    }

    fun init() {
        // Each call to init starts another set of collectors, so calling it twice would duplicate
        // every forwarded action. The content id is read when the playing flag changes, not
        // carried with the flag.
        playerOrchestrator.isCurrentPlayerPlayingFlow().onEach { isPlaying ->
            sendAction(
                Action.UpdatePlayerStatus(
                    isPlaying = isPlaying,
                    contentId = playerOrchestrator.getCurrentPlayerContentId(),
                    isStoryBlockCompactView = isStoryBlockCompactView()
                )
            )
        }.launchIn(uiScope)
        // Only entering PiP syncs the position. Leaving PiP does nothing here.
        pipObservable.isInPipModeStateFlow()
            .onEach { inPipMode ->
                if (inPipMode) {
                    playerOrchestrator.syncPlayerPosition()
                }
            }.launchIn(uiScope)
        // Because wasStoryBlockInFullscreen starts false, an initial false value sends nothing. A
        // sequence true, false sends exactly one restart, and false, false sends none.
        storyBlockObservable.isStoryBlockFullScreenStateFlow
            .onEach { isFullscreen ->
                // Leaving fullscreen restarts the livestream muted in the compact story block
                if (!isFullscreen && wasStoryBlockInFullscreen) {
                    sendAction(Action.RestartLivestreamInCompactStoryblock(true))
                }
                wasStoryBlockInFullscreen = isFullscreen
            }.launchIn(uiScope)
    }

    /**
     * A missing first or last element becomes an empty id, so an empty feed yields the same state
     * as the default.
     */
    fun onUpdateFeedElementState() {
        _lastFeedItemFlow.value = FeedElementState(
            firstFeedElementId = playerFeedElementRepository.firstFeedElement?.id ?: "",
            lastFeedElementId = playerFeedElementRepository.lastFeedElement?.id ?: ""
        )
    }

    /**
     * Data-class equality is what lets the state flow skip unchanged first/last pairs.
     */
    data class FeedElementState(val firstFeedElementId: String = "", val lastFeedElementId: String = "")

    fun setFeedElementsSize(feedElementSize: Int) {
        feedElementsSize = feedElementSize
    }

    /**
     * The playable is stored before the id is published, so a collector woken by the new id
     * already reads the matching playable.
     */
    fun setVisibleElement(visibleElementId: String, newestPlayable: Playable?) {
        newestVisiblePlayable = newestPlayable
        _visibleElementId.value = visibleElementId
    }

    /**
     * Outputs of this view model, consumed by collectors of actionFlow. Object variants carry no
     * data, and data classes carry what the receiver needs.
     */
    sealed interface Action {
        object Close : Action
        object ShoppingOpen : Action
        object ShoppingClose : Action
        object ResumePlayer : Action
        object ResumePlayerOnPIP : Action
        object PausePlayer : Action
        object StartPlayer : Action
        object NewVideoStartedPlaying : Action
        object GotoNext : Action
        object GotoPrevious : Action
        object VideoFeedLoadingFailed : Action
        data class VideoFailedToLoad(val feedElementId: String) : Action
        object NotifyFullScreenClicked : Action
        object NotifyStoryBlockAttached : Action
        object NotifyStoryBlockDetached : Action
        object OpenFullscreenStoryBlock : Action
        data class OpenMore(val feedElement: FeedElement) : Action
        object OnPlayerPagerClosed : Action
        object LockSwipe : Action
        object UnlockSwipe : Action
        object VideoEnded : Action
        data class NotifyStoryBlockFullscreenChanged(val isFullscreen: Boolean) : Action
        data class UpdatePlayerStatus(val isPlaying: Boolean, val contentId: String, val isStoryBlockCompactView: Boolean) : Action
        /**
         * Defaults to false, but the story-block fullscreen exit in init sends true.
         */
        data class RestartLivestreamInCompactStoryblock(val restartMuted: Boolean = false) : Action
    }

    /**
     * Inputs to onEvent. Some only produce an action, some also report analytics or errors, and
     * OnBackButtonPressed only syncs the player position.
     */
    sealed interface UiEvent {
        data class OnMoreClicked(val feedElement: FeedElement) : UiEvent
        data class OnVideoFailedToLoad(val feedElementId: String) : UiEvent
        data class OnNextClicked(val playable: Playable?, val playId: String) : UiEvent
        data class OnPrevClicked(val playable: Playable?, val playId: String) : UiEvent
        object VideoPagerLoaded : UiEvent
        object VideoPagerLoadingFailed : UiEvent
        object OnPlayerPagerClosed : UiEvent
        object OnResumePlayer : UiEvent
        object OnStartPlayer : UiEvent
        object OnPausePlayer : UiEvent
        object OnCloseClicked : UiEvent
        object OnBackButtonPressed : UiEvent
        object OnShoppingOpened : UiEvent
        object OnShoppingClosed : UiEvent
        object OnSwipeLockRequired : UiEvent
        object OnSwipeUnLockRequired : UiEvent
        object OnStoryBlockAttached : UiEvent
        object OnStoryBlockDetached : UiEvent
        object OnEnterLivestreamInCompactStoryBlock : UiEvent
        object OnResumePlayerOnPiP : UiEvent
        object OnFullScreenClicked : UiEvent
        /**
         * The element carried here is the one reported as completed when the page changes. A null
         * element means nothing is reported.
         */
        class OnFeedPageChanged(val feedElement: FeedElement?) : UiEvent
        class OnVideoPlaybackEnded(val feedElement: FeedElement?) : UiEvent
        class OnLivestreamCompleted(val streamable: Streamable) : UiEvent
    }
}
