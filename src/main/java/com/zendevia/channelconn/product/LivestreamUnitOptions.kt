/*
 * Holds one name/value option pair, as listed in a product unit's unitOptionsV2.
 */
package com.zendevia.channelconn.product

import com.zendevia.gson.annotations.SerializedName

data class LivestreamUnitOptions(
    @SerializedName("name")
    var name: String,
    @SerializedName("value")
    var value: String
)
