// Stand-in of the video platform's API server (not the real platform): the pixel host's
// diagnostics events (remote log lines and QoS reports).
package com.zendevia.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * GET /dx/<event> (e.g. dx/sdk_log): takes an event whose query carries event_properties as a JSON
 * object, else 400. Each event taken is kept in arrival order for [next] to hand out.
 */
class DiagnosticsEndpoint {
    private val received = LinkedBlockingQueue<HttpCall>()

    fun install(http: HttpRoutes) {
        http.route("GET", "/dx/{event}") { call ->
            val properties = call.query["event_properties"]
                ?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
            if (properties !is JsonObject) {
                HttpAnswer.error(400, "event_properties must be a JSON object")
            } else {
                received.put(call)
                HttpAnswer.json(JsonObject().apply { addProperty("event", call.pathParams["event"]) })
            }
        }
    }

    /** The next event taken, waiting up to [timeoutMillis]; null when none came. */
    fun next(timeoutMillis: Long = 5_000): HttpCall? = received.poll(timeoutMillis, TimeUnit.MILLISECONDS)
}
