/*
 * Describes one product image and builds a fragment that selects the same four keys its properties
 * are serialized under; only id and url are declared non-null.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class ProductImageRemoteModel(
    @SerializedName("externalId")
    val externalId: String?,

    @SerializedName("id")
    val id: String,

    @SerializedName("position")
    val position: Int?,

    @SerializedName("url")
    val url: String
) {
    companion object {
        val gqlFragment = gqlFragment {
            field("externalId")
            field("id")
            field("position")
            field("url")
        }
    }
}
