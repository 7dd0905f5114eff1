/*
 * Supplies a replay's announcement text as a flow holding one value fixed at construction: the
 * Livestream's announcement, or null for a ShowroomLivestream.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.widget.announcement.data

import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Streamable
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal class AnnouncementRepositoryReplayImpl(
    streamable: Streamable,
) : AnnouncementRepository {

    override val announcementTextFlow: Flow<String?>

    init {
        // This when has no else branch, so Streamable must be sealed with exactly these two
        // subtypes.
        val announcement = when (streamable) {
            is Livestream -> streamable.announcement
            is ShowroomLivestream -> null
        }
        announcementTextFlow = MutableStateFlow(announcement)
    }
}
