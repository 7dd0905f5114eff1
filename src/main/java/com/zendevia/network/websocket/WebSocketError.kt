package com.zendevia.network.websocket

/**
 * What went wrong: a channel reply (event, status, joinRef, payload, cause) or a failed socket
 * connection (throwable and the server's errorBody).
 */
data class WebSocketError(
    val event: String? = null,
    val status: String? = null,
    val joinRef: String? = null,
    val payload: Map<String, Any?>? = null,
    val cause: Throwable? = null,
    val id: String? = null,
    val title: String? = null,
    val details: Map<String, Any>? = null,
    val throwable: Throwable? = null,
    val errorBody: String? = null,
)
