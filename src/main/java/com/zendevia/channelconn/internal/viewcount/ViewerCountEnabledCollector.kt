/*
 * Reduces channel messages to the viewer-count switch, passing on the Boolean from each non-error
 * phx_reply.
 */
package com.zendevia.channelconn.internal.viewcount

import com.zendevia.channelconn.internal.ChannelMessage
import kotlinx.coroutines.flow.FlowCollector

/** Whether the viewer count is shown: `viewer_count_enabled` of the join reply. */
internal class ViewerCountEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val source: ViewerCountDataSourceImpl
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        // Other events, and replies with status error, give null.
        val enabled = if (value.event == "phx_reply" && value.status != "error") {
            value.payload["viewer_count_enabled"] as? Boolean
        } else {
            null
        }
        // A missing or non-Boolean flag emits nothing.
        enabled?.let { downstream.emit(it) }
    }
}
