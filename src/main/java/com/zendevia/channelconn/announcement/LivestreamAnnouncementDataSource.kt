package com.zendevia.channelconn.announcement

import kotlinx.coroutines.flow.Flow

interface LivestreamAnnouncementDataSource {
    /** Announcement changes, and on each join a reset to the current announcement. */
    val announcementEventFlow: Flow<LivestreamAnnouncementEvent>
}

sealed interface LivestreamAnnouncementEvent {
    sealed interface AnnouncementEvent : LivestreamAnnouncementEvent {
        data class Pin(val text: String) : AnnouncementEvent
        object Unpin : AnnouncementEvent
    }

    /** The state on joining, replacing what was known before. */
    data class ResetEvent(val announcementEvent: AnnouncementEvent) : LivestreamAnnouncementEvent
}
