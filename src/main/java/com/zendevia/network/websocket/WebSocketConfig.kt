package com.zendevia.network.websocket

/**
 * Where the socket connects (url, the Phoenix endpoint with its query) and for which embed
 * instance; isDebug logs the socket's traffic.
 */
data class WebSocketConfig(
    val instanceId: String,
    val url: String,
    val isLightClient: Boolean,
    val isDebug: Boolean = false,
) {
    val webSocketBaseUrl: String
        get() = url
}
