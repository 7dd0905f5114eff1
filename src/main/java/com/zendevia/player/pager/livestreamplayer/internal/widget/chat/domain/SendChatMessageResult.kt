package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

/**
 * What came of sending a chat message: sent, refused as empty, or not sent for want of a
 * connection.
 */
internal sealed interface SendChatMessageResult {
    object Success : SendChatMessageResult

    sealed interface Failed : SendChatMessageResult {
        object EmptyChatMessageError : Failed
        object ConnectionError : Failed
    }
}
