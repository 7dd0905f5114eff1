/*
 * Serves livestream details from an in-memory map keyed by livestream id. On a miss it fetches the
 * details through the API, maps them to the domain model, and stores the result.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data

import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.LivestreamDetailsApi
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper.LivestreamDetailMapper
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetails
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import java.util.concurrent.ConcurrentHashMap

internal class LivestreamDetailsRepositoryImpl(
    private val api: LivestreamDetailsApi,
    private val mapper: LivestreamDetailMapper,
) : LivestreamDetailsRepository {
    private val cache = ConcurrentHashMap<String, LivestreamDetails>()

    /**
     * A cached entry is returned without a call. A null API result is neither mapped nor stored,
     * so the next call for that id asks the API again.
     */
    override suspend fun getLivestreamDetails(livestreamId: String): LivestreamDetails? =
        cache[livestreamId] ?: api.getLivestreamDetails(livestreamId)?.let(mapper::map)?.also { cache[livestreamId] = it }
}
