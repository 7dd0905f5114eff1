package com.zendevia.authentication.internal.repo.remote

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.internal.TokenResult
import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.gson.Gson
import com.zendevia.gson.annotations.SerializedName
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.useragent.UserAgentInfoHelper

/**
 * Asks the token endpoint for a token set: POST [TOKEN_ENDPOINT] with a JSON body of the client
 * id, device user id, host user id, session id and, to refresh, the refresh token (null fields
 * are left out).
 */
internal class RemoteTokenDataSource(
    private val userAgentHeaderProvider: UserAgentInfoHelper,
    private val httpClient: HttpClient,
    private val logWriter: AuthenticationLogWriter,
    private val gson: Gson,
    private val authenticatorConfigProvider: AuthenticatorConfigProvider,
) {
    /** Error body of the endpoint: a message, and whether the client still has access. */
    private class ErrorBody(
        @SerializedName("error") val error: String?,
        @SerializedName("has_access") val hasAccess: Boolean?,
    )

    suspend fun fetchToken(refreshToken: String?): RemoteTokenResponse {
        val body = mapOf(
            "client_id" to authenticatorConfigProvider.clientId,
            "user_id" to authenticatorConfigProvider.userId,
            "host_user_id" to authenticatorConfigProvider.hostUserId,
            "session_id" to authenticatorConfigProvider.sessionId,
            "refresh_token" to refreshToken,
        )
        val request = HttpRequest.Builder(TOKEN_ENDPOINT)
            .method(HttpRequest.Method.POST)
            .headers(
                mapOf(
                    USER_AGENT_HEADER_KEY to userAgentHeaderProvider.getUserAgentInfo(),
                    CONTENT_TYPE_HEADER_KEY to JSON_CONTENT_TYPE,
                ),
            )
            .body(gson.toJson(body))
            .useCache(false)
            .build()
        logWriter.v("RemoteTokenDataSource -> fetching token, refresh: ${refreshToken != null}")
        return when (val state = httpClient.execute(request)) {
            // Gson gives null for an empty body.
            is RequestState.Success -> gson.fromJson(state.value, TokenResult::class.java)
                ?.let { RemoteSuccessResponse(it) }
                ?: RemoteEmptyResponse
            is RequestState.Error -> {
                // The message is the answer's body, or the failure's message if the server was
                // not reached; only a JSON body carries has_access.
                val error = runCatching { gson.fromJson(state.message, ErrorBody::class.java) }.getOrNull()
                error?.hasAccess?.let { RemoteHasAccessResponse(it) }
                    ?: RemoteErrorResponse(state.code, error?.error ?: state.message)
            }
        }
    }

    companion object {
        const val TOKEN_ENDPOINT = "/oauth/token"
        private const val USER_AGENT_HEADER_KEY = "User-Agent"
        private const val CONTENT_TYPE_HEADER_KEY = "Content-Type"
        private const val JSON_CONTENT_TYPE = "application/json"
    }
}
