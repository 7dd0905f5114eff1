/*
 * Describes a livestream key moment as Gson reads it, together with the GraphQL selection that
 * asks for it. The selection nests the product's own fragment.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

/**
 * A moment of a livestream (offsets in seconds) that features one product.
 */
internal data class KeyMomentRemoteModel(
    @SerializedName("endOffset")
    val endOffset: Double?,
    @SerializedName("product")
    val product: ProductRemoteModel,
    @SerializedName("startOffset")
    val startOffset: Double,
    @SerializedName("title")
    val title: String?,
) {
    companion object {
        /**
         * The selected names match the SerializedName keys above, so each requested value fills
         * its property.
         */
        val gqlFragment: GqlField = gqlFragment {
            field("endOffset")
            fragment("product", ProductRemoteModel.gqlFragment)
            field("startOffset")
            field("title")
        }
    }
}
