/*
 * Keeps the pinned-message panel's UI state in one MutableStateFlow, fed by three repository
 * flows: chat-enabled, pin messages and pin resets. The chat-enabled flow only swaps the
 * visibility flag. Pin and reset messages both go through updatePinnedMessageUiState, which
 * rebuilds the state while carrying the current visibility over. toggleViewExpansion reads the
 * current state, rewrites it as expanded or collapsed, and separately emits the matching one-shot
 * UiAction for the view.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PinMessageViewModel(
    chatMessagesRepository: ChatMessagesRepository
) : ViewModel() {

    val uiStatesFlow: StateFlow<UiState>
    val uiActionsFlow: SharedFlow<UiAction>

    /**
     * Starts unpinned until the repository flows emit.
     */
    private val _uiStatesFlow = MutableStateFlow(
        value = UiState.unpinned()
    )

    private val _uiActionsFlow = SingleEventFlow<UiAction>()

    init {
        // Must stay in init: property initializers and init blocks run in source order, so
        // _uiStatesFlow is already set here.
        uiStatesFlow = _uiStatesFlow
        uiActionsFlow = _uiActionsFlow

        viewModelScope.launch {
            // Only isVisible is replaced, so the current pin text and expansion survive a
            // visibility change.
            chatMessagesRepository.getChatEnabledFlow().collectLatest { isSignedIn ->
                _uiStatesFlow.update {
                    it.copy(isVisible = isSignedIn)
                }
            }
        }

        // Runs in viewModelScope, so collection stops when the ViewModel is cleared.
        chatMessagesRepository.getPinMessageFlow()
            .onEach {
                updatePinnedMessageUiState(it)
            }.launchIn(viewModelScope)

        // Resets share the pin path, so a reset value rebuilds state exactly as a pushed pin
        // would.
        observePinMessageReset(
            chatMessagesRepository.getPinMessageReset()
        )
    }

    private fun observePinMessageReset(
        pinMessageFlow: Flow<PinMessage>
    ) {
        viewModelScope.launch {
            pinMessageFlow.collect { message ->
                updatePinnedMessageUiState(message)
            }
        }
    }

    /**
     * The message comes from the current state, so expanding or collapsing never changes the text
     * shown.
     */
    private fun sendUiAction(action: UiAction) {
        viewModelScope.launch {
            if (action == UiAction.Collapse) {
                _uiStatesFlow.update {
                    UiState.collapsed(
                        isVisible = it.isVisible,
                        message = pinnedMessageUiState.message
                    )
                }
            } else if (action == UiAction.Expand) {
                _uiStatesFlow.update {
                    UiState.expanded(
                        isVisible = it.isVisible,
                        message = pinnedMessageUiState.message
                    )
                }
            }
        }

        viewModelScope.launch {
            _uiActionsFlow.emit(action)
        }
    }

    private fun updatePinnedMessageUiState(
        message: PinMessage
    ) {
        // A pinned message always lands collapsed, even if the user had expanded the previous one.
        if (message is PinMessage.Pinned) {
            _uiStatesFlow.update {
                UiState.collapsed(
                    isVisible = it.isVisible,
                    message = message.message
                )
            }
        } else if (message == PinMessage.Unpinned) {
            _uiStatesFlow.update {
                UiState.unpinned(
                    isVisible = it.isVisible
                )
            }
        }
    }

    /**
     * Reads the live StateFlow value on each access; it is not a cached copy.
     */
    val pinnedMessageUiState: UiState
        get() = _uiStatesFlow.value

    /**
     * If isExpanded is false, Expand is sent and the state becomes expanded, so the next call
     * collapses it.
     */
    fun toggleViewExpansion() {
        sendUiAction(
            if (pinnedMessageUiState.isExpanded) {
                UiAction.Collapse
            } else {
                UiAction.Expand
            }
        )
    }
}
