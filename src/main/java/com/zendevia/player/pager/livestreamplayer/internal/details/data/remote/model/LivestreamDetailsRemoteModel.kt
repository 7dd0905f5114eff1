package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model

import com.zendevia.gson.annotations.SerializedName

/** GET /api/live_streams/{id}: the livestream's id and its interactions. */
internal data class LivestreamDetailsRemoteModel(
    @SerializedName("id") val id: String,
    @SerializedName("interactions") val interactions: List<LivestreamDetailsInteractionRemoteModel>?,
)
