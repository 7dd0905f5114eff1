/*
 * Converts channel messages whose event is listed in InternalChatDataSource.chatEventTypes into
 * LivestreamChatMessage values and forwards them, dropping every other event.
 */
package com.zendevia.channelconn.internal.chat

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.common.livestream.LivestreamChatMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ChatEventFilter(
    private val upstream: FlowCollector<LivestreamChatMessage>,
    private val dataSource: InternalChatDataSource,
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        val message = if (value.event !in InternalChatDataSource.chatEventTypes) {
            null
        } else {
            // Each field is a nullable cast, so a missing key gives null, but a present value of
            // another type, such as a numeric id or an integer elapsed_time, throws
            // ClassCastException out of emit.
            LivestreamChatMessage(
                timeStamp = value.payload["id"] as String?,
                abosluteTime = value.payload["elapsed_time"] as Double?,
                userName = value.payload["username"] as String?,
                userGroup = value.payload["user_type"] as String?,
                text = value.payload["text"] as String?,
            )
        }
        message?.let { upstream.emit(it) }
    }
}
