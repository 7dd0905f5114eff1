package com.zendevia.common.ad

/**
 * Ad requests: extra VAST attributes added to ad tag URLs, and how long to wait for ads.
 */
class AdOption private constructor(
    val vastAttributes: Map<String, String>?,
    val adsFetchTimeoutInSeconds: Int?,
) {
    class Builder {
        private var vastAttributes: Map<String, String>? = null
        private var adsFetchTimeoutInSeconds: Int? = null

        fun vastAttributes(vastAttributes: Map<String, String>?) = apply { this.vastAttributes = vastAttributes }

        fun adsFetchTimeoutInSeconds(timeoutInSeconds: Int) =
            apply { this.adsFetchTimeoutInSeconds = timeoutInSeconds }

        fun build() = AdOption(vastAttributes, adsFetchTimeoutInSeconds)
    }
}
