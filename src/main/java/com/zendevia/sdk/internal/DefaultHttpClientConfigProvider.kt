/*
 * Supplies the HTTP client with a base URL and a logger that writes through this instance's own
 * log writer.
 */
package com.zendevia.sdk.internal

import com.zendevia.network.http.HttpClientConfigProvider
import com.zendevia.network.http.HttpClientLogger

internal data class DefaultHttpClientConfigProvider(
    override val baseUrl: String,
) : HttpClientConfigProvider {
    val logWriter: HttpClientLogWriter = HttpClientLogWriter()
    override val logger: HttpClientLogger = HttpClientLoggerImpl(this)
}
