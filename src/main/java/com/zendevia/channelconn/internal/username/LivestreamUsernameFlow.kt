/*
 * Emits a username to the downstream collector for each non-error phx_reply whose payload holds a
 * String username, and drops every other message.
 */
package com.zendevia.channelconn.internal.username

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.username.LivestreamUsername
import kotlinx.coroutines.flow.FlowCollector

internal class LivestreamUsernameFlow(
    private val downstream: FlowCollector<LivestreamUsername>,
    private val source: ChannelUsernameDataSource
): FlowCollector<ChannelMessage>{
    override suspend fun emit(value: ChannelMessage) {
        val event = when {
            // Events not in replyEvents are rejected here, before any payload is read.
            !ChannelUsernameDataSource.replyEvents.contains(value.event) -> null
            // An error reply, or a username that is missing or not a String, yields null, so
            // nothing is emitted.
            value.event == "phx_reply" && value.status != "error" -> {
                (value.payload["username"] as? String)?.let { LivestreamUsername(it) }
            }
            else -> null
        }
        event?.also {
            downstream.emit(it)
        }
    }
}
