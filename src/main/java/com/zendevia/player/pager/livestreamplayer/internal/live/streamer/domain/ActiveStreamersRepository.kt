/*
 * Exposes the set of currently active livestream streamers as a flow that observers can collect.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain

import com.zendevia.common.livestream.LivestreamStreamer
import kotlinx.coroutines.flow.Flow

internal interface ActiveStreamersRepository {
    val activeStreamersFlow: Flow<Set<LivestreamStreamer>>
}
