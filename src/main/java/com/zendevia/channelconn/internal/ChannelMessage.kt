package com.zendevia.channelconn.internal

/**
 * One message of the livestream channel, in or out: its event, payload and, for replies, the
 * status ("ok", "error").
 */
data class ChannelMessage(
    val event: String,
    @JvmField val payload: Map<String, Any?>,
    val status: String? = null,
)
