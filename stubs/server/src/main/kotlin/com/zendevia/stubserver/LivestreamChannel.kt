// Stand-in of the video platform's API server (not the real platform): the livestream channel of
// its websocket.
package com.zendevia.stubserver

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * Topic "live_stream:<id>" for the livestreams in livestreams.json. Joining (params uuid,
 * username) answers the stream's status, chat_enabled and the viewer's username (a new
 * "viewer_<n>" when none is given); an unknown id is refused. A "message" push {text, message_id}
 * is broadcast to every viewer as a chat message and answered with it.
 */
class LivestreamChannel(private val data: DataFiles, private val channels: PhoenixChannels) : ChannelHandler {
    private val viewerCount = AtomicInteger()
    private val startedAt = System.currentTimeMillis()

    fun install() {
        channels.topic(TOPIC_PREFIX, this)
    }

    private fun livestream(topic: String): JsonObject? =
        data.obj("livestreams").getAsJsonArray("live_streams").map { it.asJsonObject }
            .firstOrNull { it["id"].asString == topic.removePrefix(TOPIC_PREFIX) }

    override fun join(member: ChannelMember): Reply {
        val livestream = livestream(member.topic) ?: return Reply.error("not_found")
        val username = member.params["username"]?.asString?.takeIf { it.isNotBlank() }
            ?: "viewer_${viewerCount.incrementAndGet()}"
        member.state[USERNAME] = username
        return Reply.ok(JsonObject().apply {
            add("status", livestream["status"])
            add("chat_enabled", livestream["chat_enabled"])
            addProperty("username", username)
        })
    }

    override fun handleIn(member: ChannelMember, event: String, payload: JsonObject): Reply? {
        val livestream = livestream(member.topic) ?: return Reply.error("not_found")
        return when (event) {
            "message" -> {
                val text = payload["text"]?.asString.orEmpty()
                when {
                    !livestream["chat_enabled"].asBoolean -> Reply.error("chat_disabled")
                    text.isBlank() -> Reply.error("empty_message")
                    else -> {
                        val message = JsonObject().apply {
                            addProperty("id", payload["message_id"]?.asString ?: UUID.randomUUID().toString())
                            addProperty("elapsed_time", (System.currentTimeMillis() - startedAt) / 1000.0)
                            addProperty("username", member.state[USERNAME] as String)
                            addProperty("user_type", "viewer")
                            addProperty("text", text)
                        }
                        channels.broadcast(member.topic, "message", message)
                        Reply.ok(JsonObject().apply { add("message", message) })
                    }
                }
            }
            else -> Reply.error("unknown_event")
        }
    }

    companion object {
        const val TOPIC_PREFIX = "live_stream:"
        private const val USERNAME = "username"
    }
}
