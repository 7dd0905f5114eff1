/*
 * Describes how the chat message list is shown, with three presets that differ only in their
 * scrolling, expansion and auto-scroll flags. collapsed turns off scrolling, expansion and
 * auto-scroll. expanded turns on scrolling and expansion but leaves auto-scroll off. replay turns
 * all of them on.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

internal data class ChatMessageViewUiState(
    val isVisible: Boolean,
    val isScrollable: Boolean,
    val isExpanded: Boolean,
    val missedMessagesViewUiState: MissedMessageViewUiState,
    val isAutoScrollable: Boolean,
    val isAutoScrollAlwaysOn: Boolean
) {

    companion object {

        /**
         * collapsed and expanded keep whatever missed-messages state is passed in, and default to
         * the empty one.
         */
        fun collapsed(
            isVisible: Boolean = true,
            missedMessagesViewUiState: MissedMessageViewUiState = MissedMessageViewUiState.empty()
        ) = ChatMessageViewUiState(
            isVisible = isVisible,
            isScrollable = false,
            isExpanded = false,
            missedMessagesViewUiState = missedMessagesViewUiState,
            isAutoScrollable = false,
            isAutoScrollAlwaysOn = false
        )

        fun expanded(
            isVisible: Boolean = true,
            missedMessagesViewUiState: MissedMessageViewUiState = MissedMessageViewUiState.empty()
        ) = ChatMessageViewUiState(
            isVisible = isVisible,
            isScrollable = true,
            isExpanded = true,
            missedMessagesViewUiState = missedMessagesViewUiState,
            isAutoScrollable = false,
            isAutoScrollAlwaysOn = false
        )

        /**
         * replay takes no missed-messages argument, so its counter is always hidden and set to
         * zero.
         */
        fun replay(isVisible: Boolean = true) = ChatMessageViewUiState(
            isVisible = isVisible,
            isScrollable = true,
            isExpanded = true,
            missedMessagesViewUiState = MissedMessageViewUiState.empty(),
            isAutoScrollable = true,
            isAutoScrollAlwaysOn = true
        )
    }
}
