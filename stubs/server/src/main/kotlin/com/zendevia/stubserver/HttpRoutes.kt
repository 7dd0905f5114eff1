// Stand-in of the video platform's API server (not the real platform): HTTP routing.
package com.zendevia.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.Headers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** One HTTP call: path parameters from the route's {name} segments, query, headers and body. */
class HttpCall(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val headers: Headers,
    val body: String,
)

/** An HTTP answer; JSON unless said otherwise, [bytes] in place of [body] when given. */
class HttpAnswer(val code: Int, val body: String, val contentType: String = "application/json", val bytes: ByteArray? = null) {
    companion object {
        fun json(element: JsonElement, code: Int = 200) = HttpAnswer(code, element.toString())

        /** {"error": message} with the given code. */
        fun error(code: Int, message: String) =
            json(JsonObject().apply { addProperty("error", message) }, code)
    }
}

/**
 * Routes calls by method and path pattern ("/api/live_streams/{id}/access"); an unknown path is
 * 404, a known path with another method 405.
 */
class HttpRoutes {
    private class Route(val method: String, val segments: List<String>, val handler: (HttpCall) -> HttpAnswer)

    private val routes = mutableListOf<Route>()

    @Synchronized
    fun route(method: String, pattern: String, handler: (HttpCall) -> HttpAnswer) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    internal fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return HttpAnswer.error(400, "no url").toMockResponse()
        val segments = url.pathSegments
        val matching = synchronized(this) { routes.toList() }.mapNotNull { route ->
            route.match(segments)?.let { route to it }
        }
        val (route, params) = matching.firstOrNull { it.first.method == request.method }
            ?: return HttpAnswer.error(if (matching.isEmpty()) 404 else 405, "${request.method} ${url.encodedPath}")
                .toMockResponse()
        val query = url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() }
        val call = HttpCall(request.method.orEmpty(), url.encodedPath, params, query, request.headers, request.body.readUtf8())
        return route.handler(call).toMockResponse()
    }

    private fun Route.match(path: List<String>): Map<String, String>? {
        if (path.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        segments.zip(path).forEach { (pattern, segment) ->
            when {
                pattern.startsWith("{") && pattern.endsWith("}") -> params[pattern.trim('{', '}')] = segment
                pattern != segment -> return null
            }
        }
        return params
    }

    private fun HttpAnswer.toMockResponse() =
        MockResponse().setResponseCode(code).setHeader("Content-Type", contentType)
            .apply { if (bytes != null) setBody(okio.Buffer().write(bytes)) else setBody(body) }
}
