package com.zendevia.network.websocket

import kotlinx.coroutines.flow.Flow

/**
 * A Phoenix channel client for one topic: connect joins the topic with a payload, messagesFlow
 * carries the messages of the channel (the join reply and what the server sends), sendMessage
 * pushes an event and waits for its reply.
 */
interface WebSocketClient {
    val messagesFlow: Flow<WebSocketMessage>

    suspend fun connect(payload: Map<String, Any>): WebSocketConnectResult

    fun disconnect(): WebSocketDisconnectResult

    /** Replaces the join payload used by the next (re)join; null only reports the state. */
    fun updatePayload(payload: Map<String, Any>?): WebSocketUpdatePayloadResult

    suspend fun sendMessage(webSocketMessage: WebSocketMessage): WebSocketSendMessageResult
}
