package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

/** The chat input: the viewer's chat name for the hint, and whether chat is on, which shows the input. */
internal data class ChatInputUiState(
    val username: String? = null,
    val isChatEnabled: Boolean = true,
) {
    val isVisible: Boolean
        get() = isChatEnabled
}
