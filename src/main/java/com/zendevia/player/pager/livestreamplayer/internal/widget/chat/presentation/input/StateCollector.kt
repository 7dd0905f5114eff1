/*
 * Applies each ChatInputUiState to the view: sets the visibility of the whole input layout and
 * formats the hint with the state's username, or with a default username string when it is null.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.R
import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(private val view: ChatInputView) : FlowCollector<ChatInputUiState> {
    override suspend fun emit(value: ChatInputUiState) {
        view.binding.root.isVisible = value.isVisible
        val username =
            value.username ?: view.context.getString(R.string.fw_livestream_player__default_username)
        view.binding.etChatInput.hint =
            view.context.getString(R.string.fw_livestream_player__chat_input_hint, username)
    }
}
