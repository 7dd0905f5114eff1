/*
 * Turns raw channel messages into announcement events and forwards them to the wrapped collector.
 * Each message is checked by event name: an update yields a pin or unpin, a successful reply
 * carrying an announcement key yields a reset wrapping one, and anything else is dropped without
 * emitting.
 */
package com.zendevia.channelconn.internal.announcement

import com.zendevia.channelconn.announcement.LivestreamAnnouncementEvent
import com.zendevia.channelconn.internal.ChannelMessage
import kotlinx.coroutines.flow.FlowCollector

internal class AnnouncementFilter(
    private val upstream: FlowCollector<LivestreamAnnouncementEvent>,
    private val parser: LivestreamAnnouncementDataSourceImpl
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        // Names outside ANNOUNCEMENT_EVENT_NAMES are rejected first, so a phx_reply is only
        // considered further if that list includes it.
        val event = if (value.event !in LivestreamAnnouncementDataSourceImpl.ANNOUNCEMENT_EVENT_NAMES) {
            null
        } else if (value.event == "update_announcement") {
            (value.payload["announcement"] as? String)?.let(LivestreamAnnouncementEvent.AnnouncementEvent::Pin)
                ?: LivestreamAnnouncementEvent.AnnouncementEvent.Unpin
        } else if (value.event == "phx_reply" && value.status != "error" && value.payload.keys.contains("announcement")) {
            // The key is present here, but its value may be null or not a String; both fall back
            // to Unpin, e.g. {"announcement": null} gives ResetEvent(Unpin).
            val announcementEvent = (value.payload["announcement"] as? String)
                ?.let(LivestreamAnnouncementEvent.AnnouncementEvent::Pin)
                ?: LivestreamAnnouncementEvent.AnnouncementEvent.Unpin
            LivestreamAnnouncementEvent.ResetEvent(announcementEvent)
        } else {
            null
        }

        event?.let { upstream.emit(it) }
    }
}
