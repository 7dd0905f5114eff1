/*
 * Holds the text of one poll answer as Gson reads it, together with the GraphQL selection that
 * asks for it.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

/**
 * One answer a poll offers.
 */
data class PollOptionRemoteModel(
    @SerializedName("text")
    val text: String,
) {
    companion object {
        val gqlFragment: GqlField = gqlFragment {
            field("text")
        }
    }
}
