package com.zendevia.network.websocket

/**
 * One channel message: its event, its payload (the response of a reply) and, for replies, the
 * status ("ok", "error", "timeout").
 */
data class WebSocketMessage(
    val eventType: String,
    val payload: Map<String, Any?>,
    val status: String? = null,
)
