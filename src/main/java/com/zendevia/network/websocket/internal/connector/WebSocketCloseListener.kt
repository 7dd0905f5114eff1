package com.zendevia.network.websocket.internal.connector

/**
 * Told when an opened socket closes.
 */
internal fun interface WebSocketCloseListener {
    fun onWebSocketClosed()
}
