/*
 * Turns announcement events from the livestream data source into a flow of announcement text,
 * where null means nothing is pinned.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.announcement.data

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.announcement.LivestreamAnnouncementEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class AnnouncementRepositoryLiveImpl(
    livestreamAnnouncementDataSource: LivestreamAnnouncementDataSource
) : AnnouncementRepository {

    /**
     * Equal consecutive events are dropped before mapping, so a reset that carries the same pin as
     * the previous event still emits that text again.
     */
    override val announcementTextFlow: Flow<String?> =
        livestreamAnnouncementDataSource.announcementEventFlow
            .distinctUntilChanged()
            .map { event ->
                when (event) {
                    is LivestreamAnnouncementEvent.AnnouncementEvent -> toText(event)
                    is LivestreamAnnouncementEvent.ResetEvent -> toText(event.announcementEvent)
                }
            }

    /**
     * Pin gives its text and Unpin gives null; with no else branch, this when depends on these two
     * cases covering every announcement event.
     */
    private fun toText(announcementEvent: LivestreamAnnouncementEvent.AnnouncementEvent): String? {
        return when (announcementEvent) {
            is LivestreamAnnouncementEvent.AnnouncementEvent.Pin -> announcementEvent.text
            LivestreamAnnouncementEvent.AnnouncementEvent.Unpin -> null
        }
    }
}
