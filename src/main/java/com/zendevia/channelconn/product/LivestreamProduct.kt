/*
 * Holds one product's data as a data class whose properties are tagged with SerializedName key
 * names, for example vendor_id on businessStoreId.
 */
package com.zendevia.channelconn.product

import com.zendevia.gson.annotations.SerializedName

/**
 * Only productExtId and productDescription (null) and the three lists (empty) have defaults, so
 * id, productName, productCurrency, hidePrice, businessStoreId and businessStoreName must be
 * passed to construct one; list elements may be null.
 */
data class LivestreamProduct(
    @SerializedName("product_ext_id") var productExtId: String? = null,
    @SerializedName("id") var id: String,
    @SerializedName("product_name") var productName: String,
    @SerializedName("product_currency") var productCurrency: String,
    @SerializedName("product_description") var productDescription: String? = null,
    @SerializedName("product_options") var productOptions: List<String?> = emptyList(),
    @SerializedName("product_units") var productUnits: List<LivestreamProductUnit?> = emptyList(),
    @SerializedName("product_images") var productImages: List<LivestreamProductImage?> = emptyList(),
    @SerializedName("product_hide_price")
    val hidePrice: Boolean,
    @SerializedName("vendor_id")
    val businessStoreId: String,
    @SerializedName("vendor_name")
    val businessStoreName: String

)
