/*
 * Turns each livestream status event into a Boolean that is true only for Paused events, so every
 * other status reads as not paused.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.data

import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class PausedRepositoryImpl(
    livestreamStatusDataSource: LivestreamStatusDataSource,
) : PausedRepository {

    /**
     * map is applied per collector, so nothing is read from the data source until someone collects
     * this flow.
     */
    override val isPausedStatusEventFlow: Flow<Boolean> = livestreamStatusDataSource.statusEventFlow
        .map { livestreamStatusEvent ->
            livestreamStatusEvent is LivestreamStatusEvent.Paused
        }
}
