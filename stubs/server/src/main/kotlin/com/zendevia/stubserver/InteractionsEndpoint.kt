// Stand-in of the video platform's API server (not the real platform): the polls and questions of
// its videos, answered by viewers.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

/**
 * The interactions of the videos in feeds.json. POST /api/polls/<id>/votes {device_id, option}
 * records the device's vote and answers the poll's tallies, {options: [{text, tally}], total}, counted
 * from the poll's _votes and the votes recorded; POST /api/questions/<id>/answers {device_id, answer,
 * email} records the answer (201). An unknown interaction is 404, a second vote or answer of a
 * device 409, an option the poll lacks, a blank answer, or a missing e-mail the question collects 422.
 */
class InteractionsEndpoint(private val data: DataFiles) {
    /** Every vote recorded, in order: poll_id, device_id, option. */
    val votes = mutableListOf<JsonObject>()
    /** Every answer recorded, in order: question_id, device_id, answer, email. */
    val answers = mutableListOf<JsonObject>()

    fun install(http: HttpRoutes) {
        http.route("POST", "/api/polls/{id}/votes") { call -> vote(call.pathParams.getValue("id"), body(call) ?: return@route bad()) }
        http.route("POST", "/api/questions/{id}/answers") { call ->
            answer(call.pathParams.getValue("id"), body(call) ?: return@route bad())
        }
    }

    private fun body(call: HttpCall): JsonObject? =
        try { JsonParser.parseString(call.body) as? JsonObject } catch (e: JsonSyntaxException) { null }

    private fun bad() = HttpAnswer.error(400, "a JSON object is expected")

    @Synchronized
    private fun vote(id: String, body: JsonObject): HttpAnswer {
        val poll = interaction("Poll", id) ?: return HttpAnswer.error(404, "no poll $id")
        val texts = poll.getAsJsonArray("options").map { it.asJsonObject.string("text") }
        val option = body.string("option")
        if (option !in texts) return HttpAnswer.error(422, "no option $option in poll $id")
        if (votes.any { it.string("poll_id") == id && it.string("device_id") == body.string("device_id") }) {
            return HttpAnswer.error(409, "already_answered")
        }
        votes += JsonObject().apply {
            addProperty("poll_id", id)
            addProperty("device_id", body.string("device_id"))
            addProperty("option", option)
        }
        val before = poll.getAsJsonObject("_votes") ?: JsonObject()
        val tallies = texts.associateWith { text ->
            (before[text]?.asInt ?: 0) + votes.count { it.string("poll_id") == id && it.string("option") == text }
        }
        return HttpAnswer.json(JsonObject().apply {
            add("options", JsonArray().apply {
                tallies.forEach { (text, tally) -> add(JsonObject().apply { addProperty("text", text); addProperty("tally", tally) }) }
            })
            addProperty("total", tallies.values.sum())
        })
    }

    @Synchronized
    private fun answer(id: String, body: JsonObject): HttpAnswer {
        val question = interaction("Question", id) ?: return HttpAnswer.error(404, "no question $id")
        if (body.string("answer").isNullOrBlank()) return HttpAnswer.error(422, "empty_answer")
        if (question["collectEmail"]?.asBoolean == true && body.string("email").isNullOrBlank()) {
            return HttpAnswer.error(422, "email_required")
        }
        if (answers.any { it.string("question_id") == id && it.string("device_id") == body.string("device_id") }) {
            return HttpAnswer.error(409, "already_answered")
        }
        answers += JsonObject().apply {
            addProperty("question_id", id)
            listOf("device_id", "answer", "email").forEach { addProperty(it, body.string(it)) }
        }
        return HttpAnswer.json(JsonObject().apply { addProperty("id", id) }, 201)
    }

    /** The interaction [id] of type [typename] of a video in feeds.json. */
    private fun interaction(typename: String, id: String): JsonObject? =
        data.obj("feeds").getAsJsonArray("nodes").flatMap { node: JsonElement ->
            node.asJsonObject.getAsJsonArray("interactions")?.map { it.asJsonObject }.orEmpty()
        }.firstOrNull { it.string("__typename") == typename && it.string("id") == id }
}
