/*
 * Models one named option value of a product unit, tagged with a category, and exposes a fragment
 * that selects its three serialized keys, with category listed as a plain field.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class ProductUnitOptionRemoteModel(
    @SerializedName("category")
    val category: UnitOptionCategoryRemoteModel,

    @SerializedName("name")
    val name: String,

    @SerializedName("value")
    val value: String
) {
    companion object {
        val gqlFragment = gqlFragment {
            field("category")
            field("name")
            field("value")
        }
    }
}
