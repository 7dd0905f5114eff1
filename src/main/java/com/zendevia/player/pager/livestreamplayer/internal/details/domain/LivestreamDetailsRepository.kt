package com.zendevia.player.pager.livestreamplayer.internal.details.domain

internal interface LivestreamDetailsRepository {
    /** The details of [livestreamId], fetched once; null if they can't be had. */
    suspend fun getLivestreamDetails(livestreamId: String): LivestreamDetails?
}
