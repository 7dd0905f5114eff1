/*
 * Keeps a running set of active streamers built from a stream of streamer events and emits a copy
 * of the set after each event. Join, Update and Leave events change the set in place, while a
 * reset replaces it entirely. Consecutive equal events are dropped before they reach the mapping
 * step.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.streamer.data

import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource
import com.zendevia.channelconn.streamer.LivestreamStreamerEvent
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class ActiveStreamersRepositoryImpl(
    livestreamStreamerDataSource: LivestreamStreamerDataSource
) : ActiveStreamersRepository {

    /**
     * Holds state across events; the map lambda below is the only code that writes to it.
     */
    private val activeStreamers = mutableSetOf<LivestreamStreamer>()
    override val activeStreamersFlow: Flow<Set<LivestreamStreamer>> =
        livestreamStreamerDataSource
            .streamerEventFlow
            .distinctUntilChanged()
            .map {
                when (it) {
                    is LivestreamStreamerEvent.StreamerEvent.Join -> activeStreamers.add(it.streamer)
                    is LivestreamStreamerEvent.StreamerEvent.Update -> {
                        // Matches by uid rather than by equality, so an update can replace an
                        // entry whose other fields have changed.
                        val streamerToUpdate = activeStreamers.firstOrNull { streamer ->
                            streamer.uid == it.streamer.uid
                        }
                        // An update for a uid that is not already in the set is ignored rather
                        // than added.
                        if (streamerToUpdate != null) {
                            activeStreamers.remove(streamerToUpdate)
                            activeStreamers.add(it.streamer)
                        }
                    }

                    is LivestreamStreamerEvent.StreamerEvent.Leave -> activeStreamers.remove(it.streamer)
                    is LivestreamStreamerEvent.ResetEvent -> {
                        // Clearing first makes the reset authoritative: for example, a set of {A,
                        // B} reset with [B, C] becomes {B, C}.
                        activeStreamers.clear()
                        activeStreamers.addAll(it.activeStreamers)
                    }
                }
                // Emits a copy so that downstream collectors never see later in-place changes to
                // the set.
                activeStreamers.toSet()
            }
}
