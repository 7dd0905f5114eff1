/*
 * Fetches one page of a livestream's recorded chat and turns each JSON entry into a ChatMessage.
 * It returns the messages together with the cursor for the next page.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages

import com.zendevia.common.toList
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import org.json.JSONObject

/**
 * GET /api/live_streams/{id}/messages?since= : { "entries": [ { "message_id", "elapsed_time",
 * "username", "user_type", "text" } ], "next_page": { "since" }? }, paged like the actions.
 */
internal class LivestreamReplayMessagesApi(private val httpClient: HttpClient) {

    /** The page's messages and the next page's since (null on the last page); null on a failed call. */
    suspend fun getMessages(livestreamId: String, since: Double = 0.0): Pair<List<ChatMessage>, Double?>? {
        // since is sent as its Double string form, so the first page asks with "0.0".
        val request = HttpRequest.Builder(endpoint = "/api/live_streams/$livestreamId/messages")
            .method(HttpRequest.Method.GET)
            .queryParameters(mapOf("since" to since.toString()))
            .build()
        // Every state other than Success gives null, which the timeline treats as the end of
        // loading.
        val state = httpClient.execute(request) as? RequestState.Success ?: return null
        // JSONObject throws JSONException when the body is not a JSON object.
        val json = JSONObject(state.value)
        // A missing entries array gives an empty page. message_id, elapsed_time and text are
        // required, and getString and getDouble throw JSONException when they are missing.
        // username and user_type fall back to empty strings.
        val messages = json.optJSONArray("entries")?.toList().orEmpty().map {
            ChatMessage(
                id = it.getString("message_id"),
                elapsedTime = it.getDouble("elapsed_time"),
                username = it.optString("username"),
                userType = ChatUserType.from(it.optString("user_type")),
                messageText = it.getString("text"),
            )
        }
        // No next_page gives a null since, which marks the last page. A next_page without a
        // numeric since gives NaN, which also stops the timeline's load.
        return messages to json.optJSONObject("next_page")?.optDouble("since")
    }
}
