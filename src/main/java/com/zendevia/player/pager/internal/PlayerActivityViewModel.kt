/*
 * Turns screen events into UI actions for the player activity. On OnCreated it shows a loader,
 * fetches feed elements, then asks to show the player at the requested index and hides the loader.
 * Actions reach collectors through actionsFlow.
 */
package com.zendevia.player.pager.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.feed.FeedRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class PlayerActivityViewModel(
    private val feedRepository: FeedRepository
) : ViewModel() {

    private var currentFeedElementIndex: Int? = null

    // OnCreated sends its three actions at once: a one-event buffer (SingleEventFlow) dropped HideLoader.
    private val _actionsFlow: MutableSharedFlow<UiAction> = MutableSharedFlow(extraBufferCapacity = 3)
    /**
     * Read-only view of the actions; with no replay, a collector receives only actions emitted
     * after it subscribes.
     */
    val actionsFlow: SharedFlow<UiAction> = _actionsFlow

    /**
     * Each action is emitted in its own viewModelScope coroutine, so callers never suspend, and
     * pending emissions are cancelled when the ViewModel is cleared.
     */
    private fun sendUiAction(uiAction: UiAction) {
        viewModelScope.launch {
            _actionsFlow.emit(uiAction)
        }
    }

    fun onEvent(uiEvent: UiEvent) {
        when (uiEvent) {
            is UiEvent.OnCreated -> {
                // The loader request goes out before the feed load starts.
                sendUiAction(UiAction.ShowLoader)

                viewModelScope.launch {
                    // ShowPlayer and HideLoader are sent only after this call returns.
                    feedRepository.getFeedElements()

                    // For example, OnCreated(2) records index 2 and asks to show the player at
                    // page 2.
                    currentFeedElementIndex = uiEvent.feedItemIndex
                    sendUiAction(UiAction.ShowPlayer(uiEvent.feedItemIndex))
                    sendUiAction(UiAction.HideLoader)
                }
            }
        }
    }

    sealed interface UiEvent {
        /**
         * Carries the feed item index the screen was opened with.
         */
        data class OnCreated(val feedItemIndex: Int) : UiEvent
    }

    sealed interface UiAction {
        object ShowLoader : UiAction
        object HideLoader : UiAction
        data class ShowPlayer(
            val index: Int,
        ) : UiAction

        object Close : UiAction
    }
}
