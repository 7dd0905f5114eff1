/*
 * Fetches one livestream's details with a GET request and parses the success body into the remote
 * model with the injected Gson.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote

import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsRemoteModel

internal class LivestreamDetailsApi(private val httpClient: HttpClient, private val gson: Gson) {
    /** The details of [livestreamId]; null on a failed call. */
    suspend fun getLivestreamDetails(livestreamId: String): LivestreamDetailsRemoteModel? {
        val request = HttpRequest.Builder(endpoint = "/api/live_streams/$livestreamId")
            .method(HttpRequest.Method.GET)
            .build()
        // Every state other than Success becomes null, so a caller cannot tell one kind of failure
        // from another.
        val state = httpClient.execute(request) as? RequestState.Success ?: return null
        // The body is handed to Gson as it is. Which interaction subtype each entry becomes
        // depends on the adapters registered on this Gson instance.
        return gson.fromJson(state.value, LivestreamDetailsRemoteModel::class.java)
    }
}
