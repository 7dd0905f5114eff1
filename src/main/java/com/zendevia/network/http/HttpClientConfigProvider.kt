package com.zendevia.network.http

/**
 * What an [HttpClient] needs: the base URL that endpoints are appended to, and where it logs.
 */
interface HttpClientConfigProvider {
    val baseUrl: String
    val logger: HttpClientLogger
}
