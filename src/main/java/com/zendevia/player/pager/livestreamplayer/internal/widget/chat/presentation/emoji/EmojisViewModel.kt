/*
 * Keeps the emoji row's visibility in a StateFlow and sends each tapped emoji as a chat message
 * through the chat repository. The row follows chat being switched off only after onInitialized is
 * called, and each call starts another collector. Collecting and sending both run in
 * viewModelScope, so they are cancelled with the ViewModel.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The quick emojis row: shown and hidden by the emoji button; a tapped emoji goes out as a chat message. */
internal class EmojisViewModel(
    private val videoInfo: VideoInfo,
    private val usernameRepository: UsernameRepository,
    private val chatMessagesRepository: ChatMessagesRepository,
    private val logger: LivestreamLogger,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EmojisUiState())
    val uiState: StateFlow<EmojisUiState> = _uiState

    /** The row hides when the host turns chat off. */
    fun onInitialized() {
        viewModelScope.launch {
            // Only a false value has an effect; chat coming back on does not show the row again.
            chatMessagesRepository.getChatEnabledFlow().collect { enabled -> if (!enabled) onHide() }
        }
    }

    fun onToggleVisibility() {
        // Flips the current state, so two taps in a row bring back the state it had before.
        _uiState.update { it.copy(isVisible = !it.isVisible) }
    }

    fun onHide() {
        _uiState.update { it.copy(isVisible = false) }
    }

    fun onSendClicked(emoji: String) {
        viewModelScope.launch {
            val id = UUID.randomUUID()
            val result = chatMessagesRepository.sendChatMessage(id = id, message = emoji)
            // The analytics event is reported after the send returns, whatever the result, with
            // the same id and an empty username when none is set.
            hostAppAnalyticsReporter.report(
                LivestreamAnalyticEvent.UserSentChatMessage(
                    videoInfo = videoInfo,
                    username = usernameRepository.usernameStateFlow.value.orEmpty(),
                    messageId = id.toString(),
                    messageText = emoji,
                )
            )
            // A failure is only logged; the row's state does not change.
            if (result is SendChatMessageResult.Failed) logger.e("Error sending emoji")
        }
    }
}
