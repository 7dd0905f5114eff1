package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

/**
 * A price: an amount in a currency given by its ISO 4217 code.
 */
internal data class MoneyRemoteModel(
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("currencyCode")
    val currencyCode: String,
) {
    companion object {
        val gqlFragment: GqlField = gqlFragment {
            field("amount")
            field("currencyCode")
        }
    }
}
