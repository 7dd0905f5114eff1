/*
 * Holds a livestream's provider name as Gson reads it, together with the GraphQL selection for it.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

/**
 * Names the provider that streams a livestream.
 */
internal data class LivestreamProviderInfoRemoteModel(
    @SerializedName("name")
    val name: LivestreamProviderRemoteModel,
) {
    companion object {
        val gqlFragment: GqlField = gqlFragment {
            // Gson reads the value into LivestreamProviderRemoteModel by constant name.
            field("name")
        }
    }
}
