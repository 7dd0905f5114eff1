package com.zendevia.channelconn.internal.viewcount

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.viewercount.LivestreamViewerCountEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * The viewer count (`viewer_count`) of the join reply and of each `join_batch`, which the server
 * sends when viewers have joined or left.
 */
internal class ViewerCountEventCollector(
    private val downstream: FlowCollector<LivestreamViewerCountEvent>,
    private val source: ViewerCountDataSourceImpl
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        val count = if (value.event in ViewerCountDataSourceImpl.eventNames && value.status != "error") {
            (value.payload["viewer_count"] as? Number)?.toInt()
        } else {
            null
        }
        count?.let { downstream.emit(LivestreamViewerCountEvent(it)) }
    }
}
