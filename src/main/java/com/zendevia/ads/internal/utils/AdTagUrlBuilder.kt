package com.zendevia.ads.internal.utils

import java.net.URLEncoder

internal object AdTagUrlBuilder {
    /**
     * The ad tag with the host's VAST attributes appended as URL-encoded query parameters, after
     * the query the tag already has; the tag itself is kept as it is.
     */
    fun build(adTagUri: String, vastAttributes: Map<String, String>?): String {
        if (vastAttributes.isNullOrEmpty()) return adTagUri
        val query = vastAttributes.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, Charsets.UTF_8.name()) + "=" + URLEncoder.encode(value, Charsets.UTF_8.name())
        }
        return adTagUri + (if (adTagUri.contains('?')) "&" else "?") + query
    }
}
