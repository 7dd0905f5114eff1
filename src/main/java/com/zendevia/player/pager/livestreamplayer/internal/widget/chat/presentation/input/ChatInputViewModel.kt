/*
 * Backs the livestream chat input: it merges the current username and whether chat is enabled into
 * one UI state, and sends typed messages through the chat repository. Two coroutines started at
 * construction keep uiState in step with the repositories for as long as the view model's scope
 * lives. Each send runs in its own coroutine. It always reports an analytics event to the host
 * app, then maps the send result to a UI reaction.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.utility.SingleEventFlow
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ChatInputViewModel(
    private val videoInfo: VideoInfo,
    private val usernameRepository: UsernameRepository,
    private val chatMessagesRepository: ChatMessagesRepository,
    private val logger: LivestreamLogger,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter
) : ViewModel() {

    /**
     * Carries one-off UI actions, kept apart from the persistent uiState.
     */
    private val _actionFlow = SingleEventFlow<ChatInputViewModel.Action>()
    private val _uiState = MutableStateFlow(
        ChatInputUiState()
    )

    /**
     * Read-only views delegated to the private mutable flows, so only this class can emit or
     * change state.
     */
    val actionFlow: SharedFlow<ChatInputViewModel.Action> by ::_actionFlow
    val uiState: StateFlow<ChatInputUiState> by ::_uiState

    init {
        viewModelScope.launch {
            usernameRepository.usernameStateFlow.collectLatest { username ->
                _uiState.update {
                    it.copy(username = username)
                }
            }
        }

        viewModelScope.launch {
            chatMessagesRepository.getChatEnabledFlow().collectLatest { canSend ->
                _uiState.update {
                    it.copy(isChatEnabled = canSend)
                }
            }
        }
    }

    fun onSendClicked(message: String) {
        viewModelScope.launch {
            // The same id goes to the repository and to the analytics event, so both refer to one
            // message.
            val clientMessageId = UUID.randomUUID()
            val sendChatMessageResult = chatMessagesRepository.sendChatMessage(
                id = clientMessageId,
                message = message,
            )
            // Runs after the send returns whatever its result, so empty or failed messages are
            // reported too.
            reportMessageSentToHostApp(
                messageId = clientMessageId.toString(),
                message = message,
            )
            when (sendChatMessageResult) {
                is SendChatMessageResult.Success -> { //do nothing

                }

                is SendChatMessageResult.Failed.EmptyChatMessageError -> {
                    _actionFlow.tryEmit(ChatInputViewModel.Action.ShowEmptyMessageError)
                }

                // Connection failures are only logged; the UI gets no action for them.
                SendChatMessageResult.Failed.ConnectionError -> {
                    logger.e("Error sending chat message")
                }
            }
        }
    }

    private fun reportMessageSentToHostApp(messageId: String, message: String) {
        val livestreamAnalyticEvent =
            LivestreamAnalyticEvent.UserSentChatMessage(
                videoInfo = videoInfo,
                username = usernameRepository.usernameStateFlow.value ?: "",
                messageId = messageId,
                messageText = message,
            )
        hostAppAnalyticsReporter.report(
            livestreamAnalyticEvent
        )
    }

    sealed interface Action {
        object ShowEmptyMessageError : Action
    }
}
