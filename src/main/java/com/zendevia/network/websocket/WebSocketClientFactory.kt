package com.zendevia.network.websocket

import com.zendevia.network.websocket.internal.client.DefaultWebSocketClient
import com.zendevia.network.websocket.internal.connector.WebSocketConnector

object WebSocketClientFactory {
    /**
     * Each client gets its own socket to [WebSocketConfig.webSocketBaseUrl] and joins channelName.
     */
    fun create(config: WebSocketConfig, channelName: String): WebSocketClient =
        DefaultWebSocketClient(channelName, WebSocketConnector(config))
}
