package com.zendevia.datatracking.internal.config.remote

import com.zendevia.authentication.Authenticator
import com.zendevia.logger.LogWriter
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState

/**
 * What to fetch: the tracking config of a video, or the VAST document behind an ad's tag URL.
 */
internal sealed interface RemoteConfigRequest

/**
 * The VAST tracking config of [videoId]; [trackingParams] go along as the query.
 */
internal data class ConfigRequest(val videoId: String, val trackingParams: Map<String, String>) : RemoteConfigRequest

internal data class VastTagRequest(val vastTag: String) : RemoteConfigRequest

internal sealed interface RemoteConfigResult

internal data class RemoteConfigSuccess(val xml: String) : RemoteConfigResult

/**
 * Nothing to track: the server has no config, or the call failed.
 */
internal object RemoteConfigEmpty : RemoteConfigResult

/**
 * Fetches VAST XML: a video's config from GET /api/videos/<id>/vast on the API host, with the
 * SDK's token headers, or an ad's tag URL as it is.
 */
internal class RemoteConfigSource(
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
    private val logWriter: LogWriter,
) {
    suspend fun fetchConfig(request: RemoteConfigRequest): RemoteConfigResult {
        val httpRequest = when (request) {
            is ConfigRequest -> HttpRequest.Builder("/api/videos/${request.videoId}/vast")
                .queryParameters(request.trackingParams)
                .headers(authenticator.getRefreshedToken().buildHeaders())
                .build()

            is VastTagRequest -> HttpRequest.Builder("").fullUrl(request.vastTag).build()
        }
        return when (val state = httpClient.execute(httpRequest)) {
            is RequestState.Success ->
                if (state.value.isBlank()) RemoteConfigEmpty else RemoteConfigSuccess(state.value)

            is RequestState.Error -> {
                logWriter.w(e = state.e) { "VAST config fetch failed: $request" }
                RemoteConfigEmpty
            }
        }
    }
}
