/*
 * Models a product with its images, units and business store. Its fragment selects the scalar keys
 * directly and nests the image, unit and store fragments under their keys, so the selection
 * mirrors the property tree.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class ProductRemoteModel(
    @SerializedName("currency")
    val currency: String,

    @SerializedName("description")
    val description: String?,

    @SerializedName("externalId")
    val externalId: String?,

    @SerializedName("hidePrice")
    val hidePrice: Boolean,

    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("options")
    val options: List<String>,

    @SerializedName("images")
    val images: List<ProductImageRemoteModel>,

    @SerializedName("units")
    val units: List<ProductUnitRemoteModel>,

    @SerializedName("businessStore")
    val businessStore: BusinessStoreRemoteModel
) {
    companion object {
        /**
         * Every key here must match a serialized name above, so a new property needs both. Nested
         * types reuse their own companion fragments, so a change to one of those changes what this
         * fragment selects.
         */
        val gqlFragment = gqlFragment {
            field("currency")
            field("description")
            field("externalId")
            field("hidePrice")
            field("id")
            field("name")
            field("options")
            fragment("images", ProductImageRemoteModel.gqlFragment)
            fragment("units", ProductUnitRemoteModel.gqlFragment)
            fragment("businessStore", BusinessStoreRemoteModel.gqlFragment)
        }
    }
}
