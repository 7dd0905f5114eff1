package com.torbedex.bridge.models

/**
 * Ads of a feed: the attributes added to its VAST requests and how long to wait for an ad.
 */
data class FWAdConfigurationModel(
    val vastAttributes: List<FWVastAttributeModel>? = null,
    val adsFetchTimeoutInSeconds: Int? = null,
) {
    data class FWVastAttributeModel(
        val key: String? = null,
        val value: String? = null,
    )
}
