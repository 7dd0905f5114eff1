package com.zendevia.channelconn.internal

/** Pushes a message on the livestream channel and waits for the server's answer. */
interface ChannelSender {
    suspend fun send(message: ChannelMessage): ChannelResponse
}

/** The answer to a pushed message. */
sealed interface ChannelResponse

/** The server accepted the message; [message] is its reply. */
data class OkResponse(val message: ChannelMessage) : ChannelResponse

object NoConnectionResponse : ChannelResponse

object ResponseTimeOut : ChannelResponse

/** The server refused the message for [reason], also read as [error]. */
data class ErrorResponse(val reason: String) : ChannelResponse {
    val error: String
        get() = reason
}
