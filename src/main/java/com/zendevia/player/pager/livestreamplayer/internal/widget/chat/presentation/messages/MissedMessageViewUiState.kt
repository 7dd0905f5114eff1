/*
 * Holds whether the missed-messages indicator is shown and its count. empty() gives a hidden
 * indicator with a count of zero.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

internal data class MissedMessageViewUiState(
    val isVisible: Boolean,
    val numberOfMissedMessages: Int
) {
    companion object {
        fun empty() = MissedMessageViewUiState(
            isVisible = false,
            numberOfMissedMessages = 0
        )
    }
}
