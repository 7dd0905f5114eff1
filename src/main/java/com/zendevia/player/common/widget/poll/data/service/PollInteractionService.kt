/*
 * Posts this device's vote in a poll and turns the reply into the poll as the server counts it.
 * submitInteraction sends a JSON body in an authenticated POST that skips the cache, then maps the
 * outcome to Result. A 409 becomes AlreadyAnswered, and any other error or an unreadable body
 * becomes Failed. A readable body becomes Success with a copy of the given poll.
 */
package com.zendevia.player.common.widget.poll.data.service

import com.zendevia.authentication.Authenticator
import com.zendevia.common.Interaction
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends this device's vote in a poll of a video (POST /api/polls/<id>/votes, {device_id, option})
 * and answers the poll as the server counts it: the chosen option marked and every option's tally.
 */
internal class PollInteractionService(
    private val deviceId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
) {
    sealed interface Result {
        data class Success(val poll: Interaction.Poll) : Result
        /** The server already holds a vote of this device in the poll. */
        object AlreadyAnswered : Result
        data class Failed(val cause: String) : Result
    }

    suspend fun submitInteraction(poll: Interaction.Poll, selectedOption: String): Result {
        val body = JSONObject().put("device_id", deviceId).put("option", selectedOption).toString()
        val request = HttpRequest.Builder("/api/polls/${poll.id}/votes")
            .method(HttpRequest.Method.POST)
            .headers(authenticator.getRefreshedToken().buildHeaders(mapOf("Content-Type" to "application/json")))
            .body(body)
            .useCache(false)
            .build()
        return when (val state = httpClient.execute(request)) {
            is RequestState.Error ->
                if (state.code == HTTP_CONFLICT) Result.AlreadyAnswered else Result.Failed("${state.code} ${state.message}")
            is RequestState.Success -> try {
                // {"options": [{"text", "tally"}], "total"}
                val tallies = JSONObject(state.value)
                val options = tallies.getJSONArray("options")
                // Tallies are keyed by option text; if a text repeats in the reply, the last entry
                // wins.
                val counts = (0 until options.length()).associate {
                    options.getJSONObject(it).getString("text") to options.getJSONObject(it).getInt("tally")
                }
                // Options are matched to tallies by text. With selectedOption "Yes" and a reply of
                // Yes 3, No 1 and total 4, Yes comes back selected with 3 and No with 1. An option
                // absent from the reply gets 0.
                Result.Success(
                    poll.copy(
                        options = poll.options.map { it.copy(isSelected = it.text == selectedOption, tally = counts[it.text] ?: 0) },
                        total = tallies.getInt("total"),
                    )
                )
            } catch (e: JSONException) {
                Result.Failed("Unreadable tallies: ${e.message}")
            }
        }
    }

    private companion object {
        const val HTTP_CONFLICT = 409
    }
}
