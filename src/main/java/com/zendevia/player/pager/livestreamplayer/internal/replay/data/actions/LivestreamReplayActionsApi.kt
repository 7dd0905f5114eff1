/*
 * Fetches the timed replay actions of a livestream over HTTP. getActions builds a GET request to
 * the livestream's actions endpoint with a since query parameter and runs it through the injected
 * client. On success it parses the body as JSON and hands it to
 * LivestreamReplayActionsDeserializer. Client errors come back as a Failed result instead of being
 * thrown.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState

import org.json.JSONObject

internal class LivestreamReplayActionsApi(private val httpClient: HttpClient) {
    companion object {
        private const val SINCE_KEY = "since"
        private fun buildEndpoint(livestreamId: String): String {
            return "/api/live_streams/$livestreamId/actions"
        }
    }

    /**
     * Retrieves the actions for a livestream.
     *
     * @param livestreamId The ID of the livestream to get the action for.
     * @param since The point from which actions are retrieved.
     * @return [LivestreamReplayActionsApiResult].
     */
    suspend fun getActions(
        livestreamId: String,
        since: Double = 0.0
    ): LivestreamReplayActionsApiResult {
        // The Double is sent in its Kotlin string form, so the default 0.0 becomes since=0.0 and
        // 12.5 becomes since=12.5.
        val queryParameters = mapOf(SINCE_KEY to since.toString())
        val request = HttpRequest.Builder(
            endpoint = buildEndpoint(livestreamId)
        ).method(HttpRequest.Method.GET)
            .queryParameters(queryParameters)
            .build()

        return when (val requestState = httpClient.execute(request)) {
            is RequestState.Success -> {
                val response = requestState.value
                // Parsing runs only on success. A body that is not a JSON object, or an entry
                // missing a required key, throws JSONException out of getActions rather than
                // producing Failed.
                val responseJson = JSONObject(response)
                val actions =
                    LivestreamReplayActionsDeserializer.deserialize(responseJson)
                LivestreamReplayActionsApiResult.Success(actions)
            }

            is RequestState.Error -> LivestreamReplayActionsApiResult.Failed(requestState.e)
        }
    }
}
