// Stand-in of the video platform's API server (not the real platform): the tracking pixel host,
// the video view counter and the VAST ad documents, recording every tracking call it receives.
package com.zendevia.stubserver

import com.google.gson.JsonObject

/**
 * GET /trk/<event> (pixel events), GET /api/videos/<id>/views (view counts) and GET
 * /vast/px/<ad>/<event> (the pixels inside the VAST documents) are recorded as [Hit]s in arrival
 * order. GET /api/videos/<id>/vast?format=vast&oauth_app_uid=<app> answers the video's VAST
 * document (data file vast/<id>.xml, empty when it has none) and GET /vast/tags/<name> the ad tag
 * vast/<name>.xml; "{base}" in a document becomes this server's address as the request named it.
 */
class TrackingEndpoints {
    /** One tracking call: its path, query and headers. */
    class Hit(val path: String, val query: Map<String, String>, val headers: Map<String, String>)

    private val hits = mutableListOf<Hit>()
    private val lock = Object()

    fun install(http: HttpRoutes) {
        http.route("GET", "/trk/{event}") { call -> record(call) }
        http.route("GET", "/api/videos/{id}/views") { call -> record(call) }
        http.route("GET", "/vast/px/{ad}/{event}") { call -> record(call) }
        http.route("GET", "/api/videos/{id}/vast") { call ->
            when {
                call.query["format"] != "vast" -> HttpAnswer.error(400, "format=vast is required")
                call.query["oauth_app_uid"].isNullOrEmpty() -> HttpAnswer.error(400, "oauth_app_uid is required")
                else -> vast(call, call.pathParams.getValue("id")) ?: HttpAnswer(200, "", "application/xml")
            }
        }
        http.route("GET", "/vast/tags/{name}") { call ->
            val name = call.pathParams.getValue("name")
            vast(call, name) ?: HttpAnswer.error(404, "unknown tag $name")
        }
    }

    /** The hits so far, in arrival order. */
    fun hits(): List<Hit> = synchronized(lock) { hits.toList() }

    /**
     * Waits until [count] hits on paths starting with [pathPrefix] have arrived and returns them;
     * fails after [timeoutMillis].
     */
    fun awaitHits(pathPrefix: String, count: Int = 1, timeoutMillis: Long = 5_000): List<Hit> {
        val end = System.currentTimeMillis() + timeoutMillis
        synchronized(lock) {
            while (true) {
                val found = hits.filter { it.path.startsWith(pathPrefix) }
                if (found.size >= count) return found
                val left = end - System.currentTimeMillis()
                check(left > 0) { "Only ${found.size} of $count hits on $pathPrefix; all: ${hits.map { it.path }}" }
                lock.wait(left)
            }
        }
    }

    private fun record(call: HttpCall): HttpAnswer {
        synchronized(lock) {
            hits += Hit(call.path, call.query, call.headers.toMap())
            lock.notifyAll()
        }
        return HttpAnswer.json(JsonObject())
    }

    private fun vast(call: HttpCall, name: String): HttpAnswer? {
        if (!name.matches(Regex("[A-Za-z0-9_-]+"))) return null
        val xml = javaClass.getResourceAsStream("/stubserver/vast/$name.xml")?.reader()?.use { it.readText() }
            ?: return null
        return HttpAnswer(200, xml.replace("{base}", "http://" + call.headers["Host"]), "application/xml")
    }
}
