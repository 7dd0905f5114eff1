// Stand-in of the video platform's API server (not the real platform): a past livestream's details,
// and its recorded host actions and chat for the replay.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * GET /api/live_streams/{id}: {id, status, interactions} as the livestream stands now (with the
 * host's polls, each option with its tally). GET /api/live_streams/{id}/actions?since= and
 * /messages?since=: the livestream's replay_actions / replay_messages in livestreams.json whose
 * elapsed_time is after `since` (0.0 if absent), in time order, [PAGE] a page, {entries,
 * next_page: {since}} while more remain. An unknown livestream is 404, a `since` that is not a
 * number 400.
 */
class ReplayEndpoints(private val data: DataFiles, private val livestreams: LivestreamChannel) {
    fun install(http: HttpRoutes) {
        http.route("GET", "/api/live_streams/{id}") { call ->
            val id = call.pathParams.getValue("id")
            val live = livestreams.state(id) ?: return@route HttpAnswer.error(404, "no live stream $id")
            HttpAnswer.json(JsonObject().apply {
                addProperty("id", id)
                addProperty("status", live.status)
                add("interactions", JsonArray().apply { live.interactions.forEach { add(it.deepCopy().withOptionTallies()) } })
            })
        }
        http.route("GET", "/api/live_streams/{id}/actions") { page(it, "replay_actions") }
        http.route("GET", "/api/live_streams/{id}/messages") { page(it, "replay_messages") }
    }

    /** A poll's options each with its count from the poll's tally ({option: count, total}). */
    private fun JsonObject.withOptionTallies() = apply {
        val tally = getAsJsonObject("tally") ?: return@apply
        getAsJsonArray("options").forEach { it.asJsonObject.addProperty("tally", tally[it.asJsonObject.string("text")]?.asInt ?: 0) }
    }

    private fun page(call: HttpCall, key: String): HttpAnswer {
        val id = call.pathParams.getValue("id")
        val live = data.obj("livestreams").getAsJsonArray("live_streams").map { it.asJsonObject }
            .firstOrNull { it.string("id") == id } ?: return HttpAnswer.error(404, "no live stream $id")
        val since = call.query["since"]?.let { it.toDoubleOrNull() ?: return HttpAnswer.error(400, "since must be a number") } ?: 0.0
        val after = live.getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()
            .filter { it["elapsed_time"].asDouble > since }.sortedBy { it["elapsed_time"].asDouble }
        val entries = after.take(PAGE)
        return HttpAnswer.json(JsonObject().apply {
            add("entries", JsonArray().apply { entries.forEach { add(it.deepCopy()) } })
            if (after.size > PAGE) add("next_page", JsonObject().apply { addProperty("since", entries.last()["elapsed_time"].asDouble) })
        })
    }

    companion object {
        const val PAGE = 3
    }
}
