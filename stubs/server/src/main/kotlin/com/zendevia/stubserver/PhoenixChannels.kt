// Stand-in of the video platform's API server (not the real platform): the Phoenix channel layer
// of its websocket (protocol vsn 2.0.0: each frame is [join_ref, ref, topic, event, payload]).
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** The answer to a join or a push: status "ok" or "error" with its response. */
class Reply(val status: String, val response: JsonObject) {
    companion object {
        fun ok(response: JsonObject = JsonObject()) = Reply("ok", response)
        fun error(reason: String) = Reply("error", JsonObject().apply { addProperty("reason", reason) })
    }
}

/** One joined channel of one socket: its topic, join params and state a handler keeps. */
class ChannelMember internal constructor(
    val topic: String,
    internal val joinRef: String?,
    val params: JsonObject,
    private val socket: WebSocket,
) {
    val state: MutableMap<String, Any> = ConcurrentHashMap()

    /** Sends an event to this member only. */
    fun push(event: String, payload: JsonObject) {
        socket.send(frame(null, null, topic, event, payload))
    }
}

/** What a topic does: answers joins and pushes; a null push answer sends no reply. */
interface ChannelHandler {
    fun join(member: ChannelMember): Reply
    fun handleIn(member: ChannelMember, event: String, payload: JsonObject): Reply?
}

/**
 * The channel layer: topics are routed to handlers by prefix ("live_stream:"), joins are answered
 * by the handler, broadcasts reach every member of a topic, heartbeats on "phoenix" and leaves are
 * answered ok. A topic without handler or a push to a topic not joined gets "unmatched topic".
 */
class PhoenixChannels {
    private val handlers = ConcurrentHashMap<String, ChannelHandler>()
    private val members = CopyOnWriteArrayList<ChannelMember>()

    fun topic(prefix: String, handler: ChannelHandler) {
        handlers[prefix] = handler
    }

    fun members(topic: String): List<ChannelMember> = members.filter { it.topic == topic }

    fun broadcast(topic: String, event: String, payload: JsonObject) {
        members(topic).forEach { it.push(event, payload) }
    }

    internal fun upgrade(request: RecordedRequest): MockResponse =
        MockResponse().withWebSocketUpgrade(Connection())

    /** One socket: its frames in, its memberships. */
    private inner class Connection : WebSocketListener() {
        private val joined = ConcurrentHashMap<String, ChannelMember>()

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = JsonParser.parseString(text).asJsonArray
            val joinRef = frame[0].stringOrNull()
            val ref = frame[1].stringOrNull()
            val topic = frame[2].asString
            val event = frame[3].asString
            val payload = frame[4].takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val reply = when {
                topic == "phoenix" && event == "heartbeat" -> Reply.ok()
                event == "phx_join" -> join(webSocket, joinRef, topic, payload)
                event == "phx_leave" -> {
                    joined[topic]?.takeIf { it.joinRef == joinRef }?.let { leave(it) }
                    Reply.ok()
                }
                else -> {
                    val member = joined[topic]?.takeIf { it.joinRef == joinRef }
                    if (member == null) Reply.error("unmatched topic")
                    else handlerOf(topic)?.handleIn(member, event, payload)
                }
            }
            if (reply != null) {
                val response = JsonObject().apply {
                    addProperty("status", reply.status)
                    add("response", reply.response)
                }
                webSocket.send(frame(joinRef, ref, topic, "phx_reply", response))
            }
        }

        private fun join(webSocket: WebSocket, joinRef: String?, topic: String, params: JsonObject): Reply {
            val handler = handlerOf(topic) ?: return Reply.error("unmatched topic")
            // A second join of the same topic on this socket replaces the first, as in Phoenix.
            joined[topic]?.let { leave(it) }
            val member = ChannelMember(topic, joinRef, params, webSocket)
            val reply = handler.join(member)
            if (reply.status == "ok") {
                joined[topic] = member
                members += member
            }
            return reply
        }

        private fun leave(member: ChannelMember) {
            joined.remove(member.topic, member)
            members.remove(member)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            joined.values.forEach { leave(it) }
            webSocket.close(code, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            joined.values.forEach { leave(it) }
        }
    }

    private fun handlerOf(topic: String): ChannelHandler? =
        handlers.entries.firstOrNull { topic.startsWith(it.key) }?.value
}

private fun JsonElement.stringOrNull(): String? = if (isJsonNull) null else asString

internal fun frame(joinRef: String?, ref: String?, topic: String, event: String, payload: JsonObject): String =
    JsonArray().apply {
        add(joinRef?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE)
        add(ref?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE)
        add(topic)
        add(event)
        add(payload)
    }.toString()
