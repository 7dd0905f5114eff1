/*
 * Converts channel messages into streamer presence events for a downstream collector. Join, leave
 * and username updates each carry one streamer, and a non-error reply replaces the whole set of
 * active streamers. Only names in StreamerDataSource.SUPPORTED_EVENTS are handled, and every
 * streamer map is read through the private parseStreamer extension.
 */
package com.zendevia.channelconn.internal.streamer

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.streamer.LivestreamStreamerEvent
import com.zendevia.common.livestream.LivestreamStreamer
import kotlinx.coroutines.flow.FlowCollector

internal class LivestreamStreamerFlow(
    private val downstream: FlowCollector<LivestreamStreamerEvent?>,
    private val parser: StreamerDataSource
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        if(StreamerDataSource.SUPPORTED_EVENTS.contains(value.event)){

            // update_username nests the streamer under a payload key and holds the name in
            // new_username rather than username.
            when(value.event) {
                "streamer_join" ->
                    value.payload["streamer"]
                        .parseStreamer()
                        .let { LivestreamStreamerEvent.StreamerEvent.Join(it) }
                        .also { downstream.emit(it) }
                "streamer_leave" ->
                    value.payload["streamer"]
                        .parseStreamer()
                        .let { LivestreamStreamerEvent.StreamerEvent.Leave(it) }
                        .also { downstream.emit(it) }
                "update_username" ->
                    value.payload["payload"]
                        .parseStreamer(usernameKey = "new_username")
                        .let { LivestreamStreamerEvent.StreamerEvent.Update(it) }
                        .also { downstream.emit(it) }
                "phx_reply" -> {
                    // Error replies produce no reset, so the previous set stays in effect
                    // downstream.
                    if(value.status != "error"){
                        // A missing or wrongly typed provider_info or active_streamers stops the
                        // chain without emitting. An empty list still emits a reset with an empty
                        // set, and toSet drops entries equal under LivestreamStreamer's equals.
                        value.payload["provider_info"]
                            .let { it as? Map<*, *> }
                            ?.let { it["active_streamers"] }
                            .let { it as? List<*> }
                            ?.map { it.parseStreamer() }
                            ?.toSet()
                            ?.let { LivestreamStreamerEvent.ResetEvent(it) }
                            ?.also { downstream.emit(it) }
                    }
                }
            }
        }
    }

    /**
     * Needs a map with uid as a Double and a String under usernameKey; any other shape throws a
     * cast exception. A uid of 42.0 becomes 42, and 7.9 becomes 7.
     */
    private fun Any?.parseStreamer(usernameKey: String = "username"): LivestreamStreamer {
        val data = this as Map<*, *>
        return LivestreamStreamer(
            uid = (data["uid"] as Double).toInt(),
            username = data[usernameKey] as String
        )
    }

}
