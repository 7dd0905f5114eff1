/*
 * Extracts the chat_enabled flag from successful phx_reply messages and forwards it; other events,
 * error replies, or a missing or non-Boolean value emit nothing.
 */
package com.zendevia.channelconn.internal.chat

import com.zendevia.channelconn.internal.ChannelMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ChatEnabledFilter(
    private val upstream: FlowCollector<Boolean>,
    private val dataSource: InternalChatDataSource
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        val chatEnabled = if (value.event == "phx_reply") {
            (value.payload["chat_enabled"] as? Boolean).takeIf { value.event == "phx_reply" && value.status != "error" }
        } else {
            null
        }
        chatEnabled?.let { upstream.emit(it) }
    }
}
