package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

/** One-off commands to the chat message list. */
internal sealed interface UiAction {
    /** Scrolls to the last of [numberOfMessages] messages. */
    data class ScrollToEnd(val numberOfMessages: Int) : UiAction

    object Collapse : UiAction

    object Expand : UiAction
}
