// Stand-in of the video platform's API server (not the real platform): the host side of its
// livestreams, what the producer's console would do, for tests and the example to drive.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Changes a livestream of [channel] and broadcasts the change to its viewers, as Kotlin calls or
 * as HTTP: POST /stub/livestreams/{id}/start | pause | resume | complete, /pin {"text"} (null
 * unpins), /announcement {"text"} (null removes), /viewers_elsewhere {"count"}, /polls {"prompt", "options": [...]} answering
 * {"id"}, /highlight {"product_id"}, /messages/{messageId}/delete. An unknown livestream is 404 (or
 * IllegalArgumentException).
 */
class LivestreamHost internal constructor(private val channel: LivestreamChannel) {

    /** The stream goes live: "start_live_stream" {provider_info}. */
    fun start(id: String) = setStatus(id, "active", "start_live_stream")

    fun pause(id: String) = setStatus(id, "paused", "pause_live_stream")

    fun resume(id: String) = setStatus(id, "active", "resume_live_stream")

    /** The stream ends: "complete_live_stream" {live_stream_detail: {replay: {url, skips_to}}}. */
    fun complete(id: String) = setStatus(id, "completed", "complete_live_stream")

    private fun setStatus(id: String, status: String, event: String) {
        val live = live(id)
        val payload = synchronized(live) {
            live.status = status
            JsonObject().apply {
                when (event) {
                    "start_live_stream", "pause_live_stream" -> add("provider_info", live.providerInfo?.deepCopy())
                    "complete_live_stream" -> add("live_stream_detail", JsonObject().apply {
                        add("replay", live.replay?.deepCopy() ?: JsonObject())
                    })
                }
            }
        }
        channel.broadcast(id, event, payload, light = true)
    }

    /** Pins [text] ("pin_message" {payload: {text}}), or unpins ("unpin_message") when null. */
    fun pinMessage(id: String, text: String?) {
        val live = live(id)
        synchronized(live) { live.pinnedMessage = text }
        if (text == null) {
            channel.broadcast(id, "unpin_message", JsonObject())
        } else {
            channel.broadcast(id, "pin_message", JsonObject().apply {
                add("payload", JsonObject().apply { addProperty("text", text) })
            })
        }
    }

    /** "update_announcement" {announcement}; null removes it. */
    fun announce(id: String, text: String?) {
        val live = live(id)
        synchronized(live) { live.announcement = text }
        channel.broadcast(id, "update_announcement", JsonObject().apply { addProperty("announcement", text) })
    }

    /** Creates a poll ("create_interaction") and opens it by highlighting it; returns its id. */
    fun createPoll(id: String, prompt: String, options: List<String>): String {
        val live = live(id)
        val poll = synchronized(live) {
            JsonObject().apply {
                addProperty("interaction_type", "poll")
                addProperty("id", "poll-${live.interactions.size + 1}")
                addProperty("prompt", prompt)
                add("options", JsonArray().apply {
                    options.forEach { add(JsonObject().apply { addProperty("text", it) }) }
                })
                add("tally", JsonObject().apply { addProperty("total", 0) })
            }.also { live.interactions += it }
        }
        channel.broadcast(id, "create_interaction", JsonObject().apply { add("interaction", poll.deepCopy()) })
        highlight(id, entity(poll.string("id")!!, "poll"))
        return poll.string("id")!!
    }

    fun highlightProduct(id: String, productId: String) = highlight(id, entity(productId, "product"))

    /** Asks the viewers the livestream's question [questionId] by highlighting it. */
    fun highlightQuestion(id: String, questionId: String) = highlight(id, entity(questionId, "question"))

    /** One entity is highlighted at a time: the previous one is unhighlighted first. */
    private fun highlight(id: String, entity: JsonObject) {
        val live = live(id)
        val previous = synchronized(live) { live.highlighted.also { live.highlighted = entity } }
        previous?.let { channel.broadcast(id, "unhighlight_entity", JsonObject().apply { add("payload", it) }) }
        channel.broadcast(id, "highlight_entity", JsonObject().apply { add("payload", entity) })
    }

    /**
     * [count] viewers watch the stream elsewhere (the host's other outlets); they are added to the
     * viewer count from the next batch on.
     */
    fun viewersElsewhere(id: String, count: Int) {
        val live = live(id)
        synchronized(live) { live.otherViewers = count }
    }

    /** A moderator deletes a chat message: "delete_message" {id}. */
    fun deleteMessage(id: String, messageId: String) {
        val live = live(id)
        synchronized(live) { live.messages.removeAll { it.string("id") == messageId } }
        channel.broadcast(id, "delete_message", JsonObject().apply { addProperty("id", messageId) })
    }

    private fun live(id: String): LiveState =
        channel.state(id) ?: throw IllegalArgumentException("No livestream $id")

    private fun entity(entityId: String, type: String) = JsonObject().apply {
        addProperty("entity_id", entityId)
        addProperty("entity_type", type)
    }

    internal fun install(http: HttpRoutes) {
        fun action(path: String, block: (HttpCall, String, JsonObject) -> Any?) =
            http.route("POST", "/stub/livestreams/{id}/$path") { call ->
                val id = call.pathParams.getValue("id")
                if (channel.state(id) == null) return@route HttpAnswer.error(404, "unknown livestream $id")
                val body = call.body.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
                HttpAnswer.json(block(call, id, body) as? JsonObject ?: JsonObject())
            }
        action("start") { _, id, _ -> start(id) }
        action("pause") { _, id, _ -> pause(id) }
        action("resume") { _, id, _ -> resume(id) }
        action("complete") { _, id, _ -> complete(id) }
        action("pin") { _, id, body -> pinMessage(id, body.string("text")) }
        action("announcement") { _, id, body -> announce(id, body.string("text")) }
        action("polls") { _, id, body ->
            val options = body.getAsJsonArray("options")?.map { it.asString }.orEmpty()
            JsonObject().apply { addProperty("id", createPoll(id, body.string("prompt").orEmpty(), options)) }
        }
        action("viewers_elsewhere") { _, id, body -> viewersElsewhere(id, body["count"]?.asInt ?: 0) }
        action("highlight") { _, id, body -> highlightProduct(id, body.string("product_id").orEmpty()) }
        action("messages/{messageId}/delete") { call, id, _ ->
            deleteMessage(id, call.pathParams.getValue("messageId"))
        }
    }
}
