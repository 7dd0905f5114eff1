/*
 * Declares the host events of a multi-host livestream: changes to one host, and a reset that
 * carries a set of hosts.
 */
package com.zendevia.channelconn.streamer

import com.zendevia.common.livestream.LivestreamStreamer
import kotlinx.coroutines.flow.Flow

interface LivestreamStreamerDataSource {
    /** Hosts joining, leaving or renamed, and on each join the hosts streaming. */
    val streamerEventFlow: Flow<LivestreamStreamerEvent>
}

sealed interface LivestreamStreamerEvent {
    sealed interface StreamerEvent : LivestreamStreamerEvent {
        /**
         * All three subtypes share this property, so it can be read without checking which one
         * arrived.
         */
        val streamer: LivestreamStreamer

        data class Join(override val streamer: LivestreamStreamer) : StreamerEvent
        data class Leave(override val streamer: LivestreamStreamer) : StreamerEvent
        data class Update(override val streamer: LivestreamStreamer) : StreamerEvent
    }

    /**
     * Because of data-class equality, a host with the same uid and username is held only once.
     */
    data class ResetEvent(val activeStreamers: Set<LivestreamStreamer>) : LivestreamStreamerEvent
}
