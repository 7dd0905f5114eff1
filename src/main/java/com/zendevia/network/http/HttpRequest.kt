package com.zendevia.network.http

import java.net.URLEncoder

/**
 * One call to the server: an endpoint under the client's base URL (or a full URL), its method,
 * query parameters, headers and body. Built with [Builder].
 */
class HttpRequest private constructor(
    val endpoint: String,
    val fullUrl: String?,
    val method: Method,
    val queryParameters: Map<String, Any>,
    val headers: Map<String, String>,
    val body: String?,
    val useCache: Boolean,
) {
    enum class Method { GET, POST }

    /**
     * The full URL when one was given, else baseUrl plus endpoint; the query parameters are
     * appended URL-encoded, after any query the endpoint already has.
     */
    fun getFinalUrl(baseUrl: String): String {
        val url = fullUrl ?: (baseUrl + endpoint)
        if (queryParameters.isEmpty()) return url
        val query = queryParameters.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, Charsets.UTF_8.name()) + "=" + URLEncoder.encode(value.toString(), Charsets.UTF_8.name())
        }
        return url + (if (url.contains('?')) "&" else "?") + query
    }

    class Builder(private val endpoint: String) {
        private var fullUrl: String? = null
        private var method = Method.GET
        private var queryParameters: Map<String, Any> = emptyMap()
        private var headers: Map<String, String> = emptyMap()
        private var body: String? = null
        private var useCache = true

        fun method(method: Method) = apply { this.method = method }
        fun queryParameters(queryParameters: Map<String, Any>) = apply { this.queryParameters = queryParameters }
        fun headers(headers: Map<String, String>) = apply { this.headers = headers }
        fun body(body: String) = apply { this.body = body }
        /** false asks every cache on the way to fetch the answer anew. */
        fun useCache(useCache: Boolean) = apply { this.useCache = useCache }
        /** Replaces base URL and endpoint. */
        fun fullUrl(fullUrl: String) = apply { this.fullUrl = fullUrl }

        fun build() = HttpRequest(endpoint, fullUrl, method, queryParameters, headers, body, useCache)
    }
}
