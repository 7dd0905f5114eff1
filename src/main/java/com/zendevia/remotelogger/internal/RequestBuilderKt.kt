/*
 * Holds a shared background coroutine scope and builds authenticated GET requests to baseUrl plus
 * dx/path, sending the given map as query parameters with headers from a freshly refreshed token.
 */
package com.zendevia.remotelogger.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.network.http.HttpRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal val scope = CoroutineScope(Dispatchers.Default)

internal suspend fun buildAuthenticatedRequest(
    authenticator: Authenticator,
    baseUrl: String,
    path: String,
    queryParameters: Map<String, Any>,
): HttpRequest {
    return HttpRequest.Builder("")
        .fullUrl("${baseUrl}dx/$path")
        .queryParameters(queryParameters)
        .headers(authenticator.getRefreshedToken().buildHeaders())
        .method(HttpRequest.Method.GET)
        .build()
}
