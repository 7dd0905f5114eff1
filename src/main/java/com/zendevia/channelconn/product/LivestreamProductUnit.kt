/*
 * Holds one purchasable unit of a product: its price, link, position, an optional image and a list
 * of name/value options.
 */
package com.zendevia.channelconn.product

import com.zendevia.gson.annotations.SerializedName

/**
 * Fields with defaults may be left out when constructing, but id, unitPrice, unitUrl and
 * unitPosition must be given; unitOptionsV2 defaults to an empty list, not null.
 */
data class LivestreamProductUnit(
    @SerializedName("unit_ext_id")
    var unitExtId: String? = null,
    @SerializedName("id")
    var id: String,
    @SerializedName("unit_name")
    var unitName: String? = null,
    @SerializedName("unit_price")
    var unitPrice: Double,
    @SerializedName("unit_url")
    var unitUrl: String,
    @SerializedName("unit_options_v2")
    var unitOptionsV2: List<LivestreamUnitOptions> = emptyList(),

    @SerializedName("image_src")
    var imageSrc: String? = null,
    @SerializedName("image_id")
    var imageId: String? = null,
    @SerializedName("unit_position")
    var unitPosition: Int
)
