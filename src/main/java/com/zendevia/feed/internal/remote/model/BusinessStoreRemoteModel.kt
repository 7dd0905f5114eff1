/*
 * Holds a business store's id and name as parsed by Gson, with a GraphQL fragment that requests
 * the same two fields.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

data class BusinessStoreRemoteModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
) {
    companion object {
        val gqlFragment: GqlField =
            gqlFragment {
                field("id")
                field("name")
            }
    }
}
