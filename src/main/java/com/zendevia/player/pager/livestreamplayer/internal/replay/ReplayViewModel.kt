/*
 * Turns UI events reported to onEvent into Actions emitted on actionFlow. It forwards playback
 * positions to the replay use cases once the caches have loaded, and tracks shopping and replay
 * analytics with a payload built from the current position and highlighted products. State lives
 * in plain fields changed by onEvent and by viewModelScope coroutines. onUiLoaded must run before
 * start can do anything, because start returns while loadJob is null.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay

import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.product.Product
import com.zendevia.datatracking.EventTracker
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.Playable
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.videoPlayer.AutoPlayVideoViewModel
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.analytics.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.analytics.ReplayEventsMapper
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.LoadReplayCachesUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ProceedReplayEventsPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ResetReplayEventsToPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.shopping.view.ProductKeyMoment
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The replay page of an ended livestream: prepares the recording, plays it from its skips-to second
 * each time the page is shown (a hidden page's player is reset, as the live page stops its stream),
 * moves the recorded actions and chat along with the playback position, and closes the shopping
 * overlay when the player enters picture-in-picture.
 */
internal class ReplayViewModel(
    private val embedInstanceId: String,
    private val playId: String,
    private val streamable: Streamable,
    private val loadReplayCachesUseCase: LoadReplayCachesUseCase,
    private val proceedReplayEventsPositionUseCase: ProceedReplayEventsPositionUseCase,
    private val resetReplayEventsToPositionUseCase: ResetReplayEventsToPositionUseCase,
    private val highlightProductEventsRepository: HighlightProductEventsRepository,
    private val logger: LivestreamLogger,
    private val eventTracker: EventTracker,
    private val eventBuilder: LivestreamEventPayloadBuilder,
    private val timeHelper: TimeHelper,
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    storyBlockObservable: StoryBlockObservable,
    private val livestreamDetailsRepository: LivestreamDetailsRepository,
    private val fullscreenStateHolder: FullscreenStateHolder,
    private val pipObservable: PipObservable,
    isStoryBlockAutoPlayEnabled: Boolean,
) : AutoPlayVideoViewModel(storyBlockObservable, storyBlockCompactStateProvider, isStoryBlockAutoPlayEnabled) {

    /**
     * With no replay and no buffer, emit suspends until every subscribed collector has taken the
     * action, and an action emitted while no collector is subscribed is dropped.
     */
    private val _actionFlow = MutableSharedFlow<Action>()
    val actionFlow: SharedFlow<Action> = _actionFlow

    /**
     * The last visibility reported. onVisibilityChanged ignores a report that repeats it.
     */
    private var isVisible = false
    // False until the UI is loaded, and again once a hidden page's player is reset.
    private var isPrepared = false
    /**
     * Set by the shopping opened and closed events, and read when picture-in-picture starts to
     * decide whether to close shopping.
     */
    private var isShoppingOpen = false
    /**
     * The latest playback position in seconds, taken from position and seek events and reported as
     * elapsed_time in every tracking payload.
     */
    private var positionSeconds = 0.0
    /**
     * Mirror of the currently highlighted products, kept up to date by the highlight event
     * collector and copied into each payload.
     */
    private val highlightedProducts = mutableListOf<LivestreamProduct>()

    // Positions wait for the caches, so no action is passed before the replay's data is loaded.
    private var loadJob: Job? = null

    /**
     * Launching one coroutine per action keeps onEvent and the other callers from suspending while
     * collectors catch up.
     */
    private fun sendAction(action: Action) {
        viewModelScope.launch { _actionFlow.emit(action) }
    }

    /**
     * Single entry point for the page's view. Each event is handled at once on the caller's
     * thread, and only repository and flow work is launched.
     */
    fun onEvent(event: UiEvent) {
        when (event) {
            // Resume plays again only when the page is visible, the story-block rules allow it,
            // and playback was running before the pause.
            UiEvent.OnUiLoaded -> onUiLoaded()
            is UiEvent.OnUiResumed ->
                if (event.isVisible && shouldResumeIfStoryBlock() && wasPlayingBeforeOnPause) sendAction(Action.Play)
            // Pause is sent on every pause, whether or not the page is visible.
            UiEvent.OnUiPaused -> sendAction(Action.Pause)
            // Stopping only logs. The player is reset through visibility changes instead.
            UiEvent.OnUiStopped -> logger.i("${streamable.id} - onStopped")
            is UiEvent.OnUiVisibilityChanged -> onVisibilityChanged(event.isVisible)
            is UiEvent.OnProceedReplayEventPosition -> {
                // The player reports milliseconds, so 12500 becomes 12.5 seconds.
                positionSeconds = event.position / 1000.0
                // Copied so that the coroutine uses this event's value even if a later event
                // changes positionSeconds first.
                val seconds = positionSeconds
                viewModelScope.launch {
                    // Waits for the newest cache load so the timelines filter the loaded lists.
                    // Before the UI has loaded, loadJob is null and the position passes straight
                    // through.
                    loadJob?.join()
                    proceedReplayEventsPositionUseCase(seconds)
                }
            }
            is UiEvent.OnResetToReplayEventPosition -> {
                // A seek resets the timelines rather than advancing them, so everything up to the
                // new position is delivered again as one list.
                positionSeconds = event.seekTo / 1000.0
                val seconds = positionSeconds
                viewModelScope.launch {
                    loadJob?.join()
                    // Same wait as for proceeding, so a seek made during loading is applied to the
                    // loaded lists.
                    resetReplayEventsToPositionUseCase(seconds)
                }
            }
            // Opening the overlay is left to the view; OnShoppingOpened later sets the open flag.
            UiEvent.OnShoppingBagClicked -> sendAction(Action.OpenShopping)
            is UiEvent.OnHighlightProductClicked -> sendAction(Action.OpenProduct(event.product))
            is UiEvent.OnShoppingEvent -> eventTracker.track(
                with(ShoppingEventsMapper) { event.event.toTrackingEvent(event.stream, playId, payload()) },
            )
            // Both events reach this branch, and the flag is true only for the opened event.
            UiEvent.OnShoppingOpened, UiEvent.OnShoppingClosed -> {
                logger.d("${streamable.id} - $event")
                isShoppingOpen = event == UiEvent.OnShoppingOpened
            }
        }
    }

    fun onReplayEvent(event: ReplayEvent) {
        // Replay analytics use the same payload as shopping events, so both carry the same
        // position and highlighted products.
        eventTracker.track(with(ReplayEventsMapper) { event.toTrackingEvent(playId, payload()) })
    }

    /**
     * The live flag is always false here and no poll or question is passed, so the poll and
     * question keys never appear in replay payloads.
     */
    private fun payload(): Map<String, Any> =
        eventBuilder.build(streamable, positionSeconds, false, highlightedProducts.toList(), null, null)

    /**
     * Runs on every UI load. It restarts the cache load, starts the long-lived collectors once,
     * prepares the player without playing, hands over any products, and starts playback if the
     * page is already visible.
     */
    private fun onUiLoaded() {
        logger.i("${streamable.id} - onViewCreated")
        // Read before loadJob is replaced below, so the collectors start only on the first load
        // even when the UI is created again.
        val isFirstLoad = loadJob == null
        // Each load starts a new cache load, and later position events wait for this newest job.
        loadJob = viewModelScope.launch { loadReplayCachesUseCase() }
        if (isFirstLoad) viewModelScope.launch {
            // Collects for the whole life of the ViewModel and applies each highlight event to the
            // mirror list.
            highlightProductEventsRepository.highlightProductEventsFlow.collect { event ->
                when (event) {
                    is HighlightProductEvent.SingleProduct.Highlighted -> highlightedProducts.add(event.product)
                    is HighlightProductEvent.MultipleProduct.Highlighted -> highlightedProducts.addAll(event.products)
                    is HighlightProductEvent.SingleProduct.UnHighlighted -> highlightedProducts.remove(event.product)
                    is HighlightProductEvent.MultipleProduct.UnHighlighted -> highlightedProducts.removeAll(event.products)
                    is HighlightProductEvent.Reset -> {
                        // Reset replaces the whole list with the event's products instead of
                        // merging them.
                        highlightedProducts.clear()
                        highlightedProducts.addAll(event.highlightProducts)
                    }
                }
            }
        }
        if (isFirstLoad) viewModelScope.launch {
            // Shopping closes only when picture-in-picture begins, shopping is open, and this
            // embed instance is the one in picture-in-picture.
            pipObservable.isInPipModeStateFlow().collect { isInPip ->
                if (isInPip && isShoppingOpen && pipObservable.isInPipMode(embedInstanceId)) sendAction(Action.CloseShopping)
            }
        }
        // Prepares with playWhenReady false, so playback begins only through start.
        prepare()
        if (streamable.products.isNotEmpty()) {
            // The replay sends no product key moments, so the list is empty.
            sendAction(Action.PrepareShopping(streamable.products, emptyList()))
            // As the live page asks once its products are prepared: the host hydrates them.
            sendAction(Action.RequestHydration)
        }
        // The page may have been made the visible one before its UI was loaded.
        if (isVisible) start()
    }

    private fun prepare() {
        // streamable must be a FeedElement for this cast to succeed. The skips-to second is passed
        // along so the player can prepare at that point.
        sendAction(Action.Prepare((streamable as FeedElement).toPlayable(), playWhenReady = false, skipsTo = skipsTo))
        // Marks the player as holding the media, so start need not prepare again and a hide knows
        // it must reset.
        isPrepared = true
    }

    /**
     * The second to start the replay from, or null when the livestream has no replay info.
     */
    private val skipsTo: Int?
        get() = when (streamable) {
            is Livestream -> streamable.replay?.skipsToSeconds
            is ShowroomLivestream -> streamable.replay?.skipsToSeconds
        }

    /** The replay starts from its skips-to second, once its UI is loaded (loadJob is set). */
    private fun start() {
        // Does nothing until onUiLoaded has set loadJob. In a compact story block, it plays only
        // when auto-play is allowed there.
        if (loadJob == null || storyBlockCompactStateProvider.isInCompactStoryBlockView() && !shouldAutoPlayIfInStoryCompactMode()) return
        // Prepares again after a hide has reset the player.
        if (!isPrepared) prepare()
        // A missing skips-to second starts at 0: skipsToSeconds 90 plays from 90 s, and null plays
        // from 0 s.
        sendAction(Action.PlayWithSkipsTo(skipsTo ?: 0))
    }

    private fun onVisibilityChanged(isVisible: Boolean) {
        // Repeated reports are ignored, so start and reset each fire once per change.
        if (this.isVisible == isVisible) return
        this.isVisible = isVisible
        if (isVisible) {
            start()
        } else if (isPrepared) {
            sendAction(Action.Reset)
            // Cleared so that the next start prepares the player again.
            isPrepared = false
        }
    }

    /**
     * Commands the replay page's view receives through actionFlow.
     */
    sealed interface Action {
        /**
         * skipsTo is the second to start from, or null when the replay has none.
         */
        data class Prepare(val playable: Playable, val playWhenReady: Boolean, val skipsTo: Int?) : Action
        object Pause : Action
        object Play : Action
        /**
         * Plays from skipsTo, in seconds.
         */
        data class PlayWithSkipsTo(val skipsTo: Int) : Action
        /**
         * productKeyMoments is always empty when sent from this ViewModel.
         */
        data class PrepareShopping(val products: List<Product>, val productKeyMoments: List<ProductKeyMoment>) : Action
        object RequestHydration : Action
        data class OpenProduct(val product: Product) : Action
        object OpenShopping : Action
        /**
         * Sent only when this embed instance enters picture-in-picture while shopping is open.
         */
        object CloseShopping : Action
        /**
         * Tells the view to release the prepared media of a page that has been hidden.
         */
        object Reset : Action
    }

    /**
     * Events the view reports to onEvent.
     */
    sealed interface UiEvent {
        object OnUiLoaded : UiEvent
        /**
         * isVisible is whether the page is visible at the time of the resume.
         */
        data class OnUiResumed(val isVisible: Boolean) : UiEvent
        object OnUiPaused : UiEvent
        object OnUiStopped : UiEvent
        data class OnUiVisibilityChanged(val isVisible: Boolean) : UiEvent
        /**
         * position is the player's playback position in milliseconds.
         */
        data class OnProceedReplayEventPosition(val position: Long) : UiEvent
        /**
         * seekTo is the target of a seek, in milliseconds.
         */
        data class OnResetToReplayEventPosition(val seekTo: Long) : UiEvent
        object OnShoppingBagClicked : UiEvent
        data class OnHighlightProductClicked(val product: Product) : UiEvent
        /**
         * stream is the feed element the shopping event belongs to, passed through to the tracking
         * mapper.
         */
        data class OnShoppingEvent(val event: ShoppingEvent, val stream: FeedElement) : UiEvent
        object OnShoppingOpened : UiEvent
        object OnShoppingClosed : UiEvent
    }
}
