/*
 * Gson-annotated shapes of one interaction in the livestream details response. The mapper branches
 * over these sealed subtypes.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model

import com.zendevia.gson.annotations.SerializedName

/**
 * An interaction of a livestream's details, its subtype chosen by "interaction_type"
 * (livestreamTypeAdapterFactories); an unknown type reads as [Unknown].
 */
internal sealed class LivestreamDetailsInteractionRemoteModel {
    /**
     * A null options list is read by the mapper as a poll with no options.
     */
    data class Poll(
        @SerializedName("id") val id: String,
        @SerializedName("prompt") val prompt: String,
        @SerializedName("options") val options: List<PollOptionRemoteModel>?,
    ) : LivestreamDetailsInteractionRemoteModel()

    /**
     * The mapper reads a null emailRequired as false.
     */
    data class Question(
        @SerializedName("id") val id: String,
        @SerializedName("prompt") val prompt: String,
        @SerializedName("email_required") val emailRequired: Boolean?,
    ) : LivestreamDetailsInteractionRemoteModel()

    /**
     * Has no fields, so nothing of an unrecognized interaction is kept after reading.
     */
    object Unknown : LivestreamDetailsInteractionRemoteModel()

    /**
     * The mapper counts a null tally as 0.
     */
    data class PollOptionRemoteModel(
        @SerializedName("text") val text: String,
        @SerializedName("tally") val tally: Int?,
    )
}
