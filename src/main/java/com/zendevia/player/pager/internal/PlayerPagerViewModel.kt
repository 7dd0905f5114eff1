/*
 * Builds the pager's ViewState from the element repository and decides page moves. onCreate loads
 * the first elements, then collects the repository list for good, mapping each element to a
 * PagerItem. After the start, onPlayingNewPlayable is what moves the repository's playing index;
 * next and previous only change currentIndex in the state. The single loadingNext job guards every
 * load of a further element.
 */
package com.zendevia.player.pager.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerFeedElementRepositoryResult
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.pager.PagerItem
import com.zendevia.player.pager.PagerItem.ItemType
import com.zendevia.player.pager.internal.log.PlayerPagerLogger
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The pager's pages: the repository's elements as pages of their kind, the page to show, loading
 * the next element as the user nears the end, next/previous and the next page when a video ends
 * (autoplay on complete), and dropping a page that fails to load.
 */
internal class PlayerPagerViewModel(
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val autoPlayOnComplete: Boolean,
    private val storyBlockObservable: StoryBlockObservable,
    private val audioStateObservable: AudioStateObservable,
    private val sharedViewModel: PlayerSharedViewModel,
    private val isMuteButtonVisible: Boolean,
    private val channelPlayerFactory: LivestreamPlayerFactory,
    private val playerPagerLogger: PlayerPagerLogger,
) : ViewModel() {
    /**
     * isLoading starts true, so the view shows loading until the first list or an error arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val pagerItems: List<PagerItem> = emptyList(),
        val currentIndex: Int = 0,
    )

    sealed interface Action {
        object DismissPlayer : Action
    }

    private val _viewStateFlow = MutableStateFlow(ViewState())
    val viewStateFlow: StateFlow<ViewState> = _viewStateFlow
    private val _actionsFlow: MutableSharedFlow<Action> = SingleEventFlow()
    val actionsFlow: SharedFlow<Action> = _actionsFlow
    private var loadingNext: Job? = null

    val currentElementIndex: Int
        get() = playerFeedElementRepository.playingFeedElementIndex
    val currentElementId: String
        get() = playerFeedElementRepository.playingFeedElement?.id.orEmpty()

    fun onCreate(startIndex: Int) {
        viewModelScope.launch {
            if (playerFeedElementRepository.loadFirstFeedElements(startIndex) == PlayerFeedElementRepositoryResult.Error) {
                _viewStateFlow.value = ViewState(isLoading = false, isError = true)
                return@launch
            }
            // The playing index is set before collecting, so the first list already has its
            // playing element.
            playerFeedElementRepository.playingFeedElementIndex = startIndex
            _viewStateFlow.update { it.copy(currentIndex = startIndex) }
            playerFeedElementRepository.feedElementsFlow.collect { elements ->
                _viewStateFlow.update { it.copy(isLoading = false, pagerItems = elements.map(::toPagerItem)) }
                // Any change to the list, such as a livestream's new status merged in by the
                // repository, also notifies the shared view model.
                sharedViewModel.onUpdateFeedElementState()
            }
        }
    }

    fun onPlayingNewPlayable(position: Int) {
        // Read before the index moves, to know which page was left.
        val previous = playerFeedElementRepository.playingFeedElement
        playerFeedElementRepository.playingFeedElementIndex = position
        // The shared view model hears of the page left only when a different element now plays.
        if (previous != null && previous.id != currentElementId) {
            sharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFeedPageChanged(previous))
        }
        _viewStateFlow.update { it.copy(currentIndex = position) }
        // Loads ahead from the second-to-last page: with 5 elements, positions 3 and 4 trigger a
        // load.
        if (position >= playerFeedElementRepository.feedElementsFlow.value.lastIndex - 1) loadNext()
    }

    fun onNextClicked() {
        if (playerFeedElementRepository.hasNext()) {
            _viewStateFlow.update { it.copy(currentIndex = currentElementIndex + 1) }
        } else {
            // At the end, this loads one element and then tries next again, and hasNext now sees
            // the new one.
            loadNext { onNextClicked() }
        }
    }

    fun onPrevClicked() {
        if (playerFeedElementRepository.hasPrev()) _viewStateFlow.update { it.copy(currentIndex = currentElementIndex - 1) }
    }

    fun onVideoEnded() {
        if (autoPlayOnComplete) onNextClicked()
    }

    fun onVideoFailedToLoad(feedElementId: String) {
        playerPagerLogger.w("The page of $feedElementId failed to load: dropped")
        playerFeedElementRepository.removeFeedElement(feedElementId)
        if (playerFeedElementRepository.feedElementsFlow.value.isEmpty()) {
            // emit suspends, hence the coroutine; with the last page gone, the player is
            // dismissed.
            viewModelScope.launch { _actionsFlow.emit(Action.DismissPlayer) }
        }
    }

    fun onDestroy() {
        loadingNext?.cancel()
    }

    private fun loadNext(then: () -> Unit = {}) {
        // While a load runs, a new call does nothing and its then is dropped.
        if (loadingNext?.isActive == true) return
        loadingNext = viewModelScope.launch {
            // then runs only when an element arrived.
            if (playerFeedElementRepository.loadNextFeedElement() == PlayerFeedElementRepositoryResult.Success) then()
        }
    }

    private fun toPagerItem(element: FeedElement): PagerItem {
        // Ads and streamables get their own kinds; every other element is a plain VIDEO page.
        val type = when (element) {
            is BetweenVideoAd -> ItemType.BETWEEN_AD
            is Streamable -> when (element.status) {
                // A paused stream keeps its live page.
                LivestreamStatus.ACTIVE, LivestreamStatus.PAUSED -> ItemType.LIVE
                LivestreamStatus.IDLE -> ItemType.TRAILER
                LivestreamStatus.REPLAY -> ItemType.REPLAY
                // The completed page is a showroom's; a livestream that ends goes on as the replay
                // its end brings, or stays on its live page, whose stream has stopped.
                LivestreamStatus.COMPLETED -> when {
                    // Only showrooms get a COMPLETED page; any other completed streamable is cast
                    // to Livestream.
                    element is ShowroomLivestream -> ItemType.COMPLETED
                    (element as Livestream).replay != null -> ItemType.REPLAY
                    else -> ItemType.LIVE
                }
            }
            else -> ItemType.VIDEO
        }
        // A new id when the kind changes (a live that ends), so the pager makes the new kind's page.
        return PagerItem("${element.id}:$type".hashCode().toLong(), type, element)
    }
}
