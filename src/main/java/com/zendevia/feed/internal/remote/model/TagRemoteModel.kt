/*
 * Holds a tag's id and name, both required strings, alongside a fragment that names exactly those
 * two keys in the same order.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class TagRemoteModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
) {
    internal companion object {
        val gqlFragment: GqlField = gqlFragment {
            field("id")
            field("name")
        }
    }
}
