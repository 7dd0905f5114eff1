/*
 * Holds per-livestream settings as Gson reads them, together with the GraphQL selection that asks
 * for them.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

/**
 * Per-livestream settings sent with the node.
 */
internal data class LivestreamConfigRemoteModel(
    @SerializedName("enforceCustomUsername")
    val enforceCustomUsername: Boolean?,
) {
    companion object {
        /**
         * enforceCustomUsername is nullable, so a missing value reads as null.
         */
        val gqlFragment: GqlField = gqlFragment {
            field("enforceCustomUsername")
        }
    }
}
