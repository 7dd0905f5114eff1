package com.zendevia.channelconn.internal

import com.zendevia.network.websocket.WebSocketMessage
import kotlinx.coroutines.flow.FlowCollector

/** Hands each websocket message of the channel on as a [ChannelMessage]. */
internal class ConnectionEventCollector(
    private val downstream: FlowCollector<ChannelMessage>,
    private val connection: ChannelConnection
) : FlowCollector<WebSocketMessage> {
    override suspend fun emit(value: WebSocketMessage) {
        downstream.emit(ChannelMessage(value.eventType, value.payload, value.status))
    }
}
