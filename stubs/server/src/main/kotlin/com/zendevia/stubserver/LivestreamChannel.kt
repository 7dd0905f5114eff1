// Stand-in of the video platform's API server (not the real platform): the livestream channels of
// its websocket.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Topics "live_stream:<id>" (the livestream page) and "live_stream_light:<id>" (status only, for
 * feeds) of the livestreams in livestreams.json, whose state is kept in memory from that file (its
 * paths starting with "/", such as images and replays, as URLs of this server).
 *
 * Joining (params uuid, username) answers the current state; an unknown id is refused. Pushes:
 * "message" {text, message_id} is broadcast as a chat message; "heart" is counted and the count
 * broadcast as "heart_batch" {batch_count} every [batchMillis]; "update_username" {username}
 * renames the viewer unless another viewer has the name, broadcasting "update_username"; "interact"
 * {interaction_id, answer, email} answers a question, or votes in the highlighted poll and
 * broadcasts its "tally". The viewer count (distinct viewers, plus those the host reports watching
 * elsewhere) goes out as "join_batch" {viewer_count} when it changed. The host side is [LivestreamHost].
 *
 * HTTP: POST /api/live_streams/{id}/access?access_code=... checks the showroom's access code: 200
 * when it is the livestream's code (or it has none), 401 when it is wrong, 400 when it is missing.
 */
class LivestreamChannel(
    private val data: DataFiles,
    private val channels: PhoenixChannels,
    private val baseUrl: () -> String,
    private val batchMillis: Long = 100,
) : ChannelHandler {
    private val livestreams = ConcurrentHashMap<String, LiveState>()
    private val startedAt = System.currentTimeMillis()
    private var ticker: ScheduledExecutorService? = null

    /** The host side: what the livestream's producer does. */
    val host = LivestreamHost(this)

    fun install(http: HttpRoutes) {
        channels.topic(TOPIC_PREFIX, this)
        channels.topic(LIGHT_TOPIC_PREFIX, this)
        host.install(http)
        http.route("POST", "/api/live_streams/{id}/access") { call ->
            val live = state(call.pathParams.getValue("id")) ?: return@route HttpAnswer.error(404, "not_found")
            val code = call.query["access_code"]
            when {
                code.isNullOrBlank() -> HttpAnswer.error(400, "access_code_missing")
                live.accessCode == null || live.accessCode == code -> HttpAnswer.json(JsonObject())
                else -> HttpAnswer.error(401, "wrong_access_code")
            }
        }
    }

    internal fun state(id: String): LiveState? = livestreams[id] ?: data.obj("livestreams")
        .getAsJsonArray("live_streams").map { it.asJsonObject }
        .firstOrNull { it["id"].asString == id }
        ?.let { livestreams.computeIfAbsent(id) { _ -> LiveState(urls(it.deepCopy()) as JsonObject) } }

    private fun urls(element: JsonElement): JsonElement = when {
        element is JsonObject -> element.apply { entrySet().forEach { it.setValue(urls(it.value)) } }
        element is JsonArray -> JsonArray().apply { element.forEach { add(urls(it)) } }
        element is JsonPrimitive && element.isString && element.asString.startsWith("/") -> JsonPrimitive(baseUrl() + element.asString)
        else -> element
    }

    private fun idOf(topic: String) = topic.substringAfter(':')

    private fun isLight(topic: String) = topic.startsWith(LIGHT_TOPIC_PREFIX)

    /** Sends [event] to the page channel of livestream [id], and to its light channel if [light]. */
    internal fun broadcast(id: String, event: String, payload: JsonObject, light: Boolean = false) {
        channels.broadcast(TOPIC_PREFIX + id, event, payload)
        if (light) channels.broadcast(LIGHT_TOPIC_PREFIX + id, event, payload)
    }

    override fun join(member: ChannelMember): Reply {
        val live = state(idOf(member.topic)) ?: return Reply.error("not_found")
        if (isLight(member.topic)) {
            return Reply.ok(synchronized(live) { live.statusReply() })
        }
        val uuid = member.params["uuid"]?.takeUnless { it.isJsonNull }?.asString ?: UUID.randomUUID().toString()
        val reply = synchronized(live) {
            val viewer = live.viewer(uuid)
            member.params["username"]?.takeUnless { it.isJsonNull }?.asString
                ?.takeIf { it.isNotBlank() && live.isFree(it, uuid) }
                ?.let { viewer.username = it }
            member.state[UUID_KEY] = uuid
            live.joinReply(viewer, viewerCount(member.topic, plus = uuid))
        }
        startTicker()
        return Reply.ok(reply)
    }

    override fun handleIn(member: ChannelMember, event: String, payload: JsonObject): Reply? {
        val id = idOf(member.topic)
        val live = state(id) ?: return Reply.error("not_found")
        if (isLight(member.topic)) return Reply.error("unknown_event")
        val viewer = synchronized(live) { live.viewer(member.state[UUID_KEY] as String) }
        return when (event) {
            "message" -> sendMessage(id, live, viewer, payload)
            "heart" -> synchronized(live) { live.pendingHearts++; Reply.ok() }
            "update_username" -> updateUsername(id, live, viewer, payload.string("username"))
            "interact" -> interact(id, live, viewer, payload)
            else -> Reply.error("unknown_event")
        }
    }

    private fun sendMessage(id: String, live: LiveState, viewer: Viewer, payload: JsonObject): Reply {
        val text = payload.string("text").orEmpty()
        val message = synchronized(live) {
            when {
                !live.chatEnabled -> return Reply.error("chat_disabled")
                text.isBlank() -> return Reply.error("empty_message")
            }
            JsonObject().apply {
                addProperty("id", payload.string("message_id") ?: UUID.randomUUID().toString())
                addProperty("elapsed_time", (System.currentTimeMillis() - startedAt) / 1000.0)
                addProperty("username", viewer.username)
                addProperty("user_type", "viewer")
                addProperty("text", text)
            }.also { live.messages += it }
        }
        broadcast(id, "message", message)
        return Reply.ok(JsonObject().apply { add("message", message) })
    }

    /** A null or blank name gives the viewer a new generated one. */
    private fun updateUsername(id: String, live: LiveState, viewer: Viewer, username: String?): Reply {
        synchronized(live) {
            val name = username?.trim()?.takeIf { it.isNotEmpty() } ?: live.generatedName()
            if (name.length > MAX_USERNAME_LENGTH) return Reply.error("username_too_long")
            if (!live.isFree(name, viewer.uuid)) return Reply.error("username_taken")
            viewer.username = name
        }
        broadcast(id, "update_username", JsonObject().apply {
            add("payload", JsonObject().apply {
                addProperty("uid", viewer.uid)
                addProperty("new_username", viewer.username)
            })
        })
        return Reply.ok(JsonObject().apply { addProperty("message", viewer.username) })
    }

    private fun interact(id: String, live: LiveState, viewer: Viewer, payload: JsonObject): Reply {
        val answer = payload.string("answer")
        val tally = synchronized(live) {
            val interaction = live.interactions.firstOrNull { it.string("id") == payload.string("interaction_id") }
                ?: return Reply.error("not_found")
            if (interaction.string("interaction_type") == "question") {
                if (answer.isNullOrBlank()) return Reply.error("empty_answer")
                if (interaction["email_required"]?.asBoolean == true && payload.string("email").isNullOrBlank()) {
                    return Reply.error("email_required")
                }
                live.answers += JsonObject().apply {
                    addProperty("interaction_id", interaction.string("id"))
                    addProperty("uuid", viewer.uuid)
                    addProperty("answer", answer)
                    addProperty("email", payload.string("email"))
                }
                return Reply.ok()
            }
            if (live.highlighted?.string("entity_id") != interaction.string("id")) return Reply.error("poll_closed")
            if (interaction.getAsJsonArray("options").none { it.asJsonObject.string("text") == answer }) {
                return Reply.error("invalid_answer")
            }
            if (!viewer.voted.add(interaction.string("id")!!)) return Reply.error("already_answered")
            val counts = interaction.getAsJsonObject("tally")
            counts.addProperty(answer, (counts[answer]?.asInt ?: 0) + 1)
            counts.addProperty("total", (counts["total"]?.asInt ?: 0) + 1)
            interaction.deepCopy()
        }
        broadcast(id, "tally", JsonObject().apply { add("interaction", tally) })
        return Reply.ok()
    }

    /** Distinct viewers on [topic], counting [plus] too (a viewer joining now), and those watching elsewhere. */
    private fun viewerCount(topic: String, plus: String? = null): Int =
        (channels.members(topic).mapNotNull { it.state[UUID_KEY] as String? } + listOfNotNull(plus)).toSet().size +
            (state(idOf(topic))?.let { synchronized(it) { it.otherViewers } } ?: 0)

    @Synchronized
    private fun startTicker() {
        if (ticker != null) return
        ticker = Executors.newSingleThreadScheduledExecutor { Thread(it, "livestream-batches").apply { isDaemon = true } }
            .apply { scheduleWithFixedDelay(::sendBatches, batchMillis, batchMillis, TimeUnit.MILLISECONDS) }
    }

    /** One batch: hearts and viewer count of every livestream; stops when nobody watches. */
    private fun sendBatches() {
        var watched = false
        livestreams.forEach { (id, live) ->
            val count = viewerCount(TOPIC_PREFIX + id)
            watched = watched || count > 0
            val (hearts, changed) = synchronized(live) {
                (live.pendingHearts to (count != live.lastViewerCount)).also {
                    live.pendingHearts = 0
                    live.lastViewerCount = count
                }
            }
            if (hearts > 0) broadcast(id, "heart_batch", JsonObject().apply { addProperty("batch_count", hearts) })
            if (changed) broadcast(id, "join_batch", JsonObject().apply { addProperty("viewer_count", count) })
        }
        if (!watched) synchronized(this) {
            ticker?.shutdown()
            ticker = null
        }
    }

    companion object {
        const val TOPIC_PREFIX = "live_stream:"
        const val LIGHT_TOPIC_PREFIX = "live_stream_light:"
        private const val UUID_KEY = "uuid"
        private const val MAX_USERNAME_LENGTH = 30
    }
}

/** A viewer of one livestream, known by uuid across joins: number, chat name and polls voted in. */
internal class Viewer(val uuid: String, val uid: Int, var username: String) {
    val voted = mutableSetOf<String>()
}

/** The in-memory state of one livestream, first read from its entry in livestreams.json. */
internal class LiveState(json: JsonObject) {
    var status: String = json.string("status") ?: "idle"
    val accessCode: String? = json.string("access_code")
    var chatEnabled: Boolean = json["chat_enabled"]?.asBoolean ?: false
    val viewerCountEnabled: Boolean = json["viewer_count_enabled"]?.asBoolean ?: false
    val providerInfo: JsonObject? = json["provider_info"]?.takeIf { it.isJsonObject }?.asJsonObject
    val replay: JsonObject? = json["replay"]?.takeIf { it.isJsonObject }?.asJsonObject
    var announcement: String? = json.string("announcement")
    var pinnedMessage: String? = json.string("pinned_message")
    val interactions: MutableList<JsonObject> = json.objects("interactions")
    val products: JsonArray = json["products"]?.asJsonArray ?: JsonArray()
    var highlighted: JsonObject? = json.objects("highlighted_entities").firstOrNull()
    val disabled: MutableList<JsonObject> = json.objects("disabled_entities")
    val messages = mutableListOf<JsonObject>()
    val answers = mutableListOf<JsonObject>()
    var pendingHearts = 0
    var otherViewers = 0
    var lastViewerCount = 0
    private val viewers = mutableMapOf<String, Viewer>()
    private var generated = 0

    fun viewer(uuid: String): Viewer = viewers.getOrPut(uuid) { Viewer(uuid, FIRST_VIEWER_UID + viewers.size, generatedName()) }

    /** A name no viewer other than [uuid] and no host has. */
    fun isFree(name: String, uuid: String): Boolean =
        viewers.values.none { it.uuid != uuid && it.username.equals(name, ignoreCase = true) } &&
            streamers().none { it.string("username").equals(name, ignoreCase = true) }

    fun generatedName(): String {
        var name: String
        do name = "viewer_${++generated}" while (viewers.values.any { it.username == name })
        return name
    }

    private fun streamers(): List<JsonObject> =
        providerInfo?.getAsJsonArray("active_streamers")?.map { it.asJsonObject }.orEmpty()

    fun statusReply() = JsonObject().apply {
        addProperty("status", status)
        add("provider_info", providerInfo?.deepCopy() ?: JsonNull.INSTANCE)
    }

    fun joinReply(viewer: Viewer, viewerCount: Int) = statusReply().apply {
        addProperty("chat_enabled", chatEnabled)
        addProperty("viewer_count_enabled", viewerCountEnabled)
        addProperty("viewer_count", viewerCount)
        addProperty("username", viewer.username)
        addProperty("announcement", announcement)
        add("pinned_message", pinnedMessage?.let { JsonObject().apply { addProperty("text", it) } } ?: JsonNull.INSTANCE)
        add("interactions", JsonArray().apply { interactions.forEach { add(it.deepCopy()) } })
        add("products", products.deepCopy())
        add("highlighted_entities", JsonArray().apply { highlighted?.let { add(it.deepCopy()) } })
        add("disabled_entities", JsonArray().apply { disabled.forEach { add(it.deepCopy()) } })
    }

    private companion object {
        const val FIRST_VIEWER_UID = 1000
    }
}

internal fun JsonObject.string(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

private fun JsonObject.objects(key: String): MutableList<JsonObject> =
    get(key)?.takeIf(JsonElement::isJsonArray)?.asJsonArray?.map { it.asJsonObject }.orEmpty().toMutableList()
