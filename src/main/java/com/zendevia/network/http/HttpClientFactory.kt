/*
 * Builds the HttpClient, always a DefaultHttpClient, from the given config provider.
 */
package com.zendevia.network.http

import com.zendevia.network.http.internal.DefaultHttpClient

object HttpClientFactory {
    fun create(configProvider: HttpClientConfigProvider): HttpClient = DefaultHttpClient(configProvider)
}
