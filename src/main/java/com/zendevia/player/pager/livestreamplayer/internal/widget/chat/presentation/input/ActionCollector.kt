/*
 * Turns one-shot actions from the chat input view model into user feedback: the
 * empty-message-error action shows a short toast on the view's context, and every other action is
 * ignored.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import android.widget.Toast
import com.zendevia.player.pager.livestreamplayer.R
import kotlinx.coroutines.flow.FlowCollector

internal class ActionCollector(private val view: ChatInputView) : FlowCollector<ChatInputViewModel.Action> {
    override suspend fun emit(value: ChatInputViewModel.Action) {
        if (value == ChatInputViewModel.Action.ShowEmptyMessageError) {
            Toast.makeText(view.context, R.string.fw_livestream_player__empty_message_error, Toast.LENGTH_SHORT).show()
        }
    }
}
