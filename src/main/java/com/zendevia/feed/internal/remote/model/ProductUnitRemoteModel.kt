/*
 * Models one unit of a product: its required price, optional original price, optional image, name
 * and option list, and a URL. Its fragment nests the image, option and money fragments under their
 * keys.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class ProductUnitRemoteModel(
    @SerializedName("externalId")
    val externalId: String?,

    @SerializedName("id")
    val id: String,

    @SerializedName("image")
    val image: ProductImageRemoteModel?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("options")
    val options: List<ProductUnitOptionRemoteModel>,

    @SerializedName("originalPrice")
    val originalPrice: MoneyRemoteModel?,

    @SerializedName("position")
    val position: Int,

    @SerializedName("price")
    val price: MoneyRemoteModel,

    @SerializedName("url")
    val url: String
) {
    companion object {
        val gqlFragment = gqlFragment {
            field("externalId")
            field("id")
            fragment("image", ProductImageRemoteModel.gqlFragment)
            field("name")
            fragment("options", ProductUnitOptionRemoteModel.gqlFragment)
            // originalPrice and price reuse the same money fragment, so both are selected with
            // identical subfields, even though only originalPrice is declared nullable.
            fragment("originalPrice", MoneyRemoteModel.gqlFragment)
            field("position")
            fragment("price", MoneyRemoteModel.gqlFragment)
            field("url")
        }
    }
}
