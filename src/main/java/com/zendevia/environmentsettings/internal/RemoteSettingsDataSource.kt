package com.zendevia.environmentsettings.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.environmentsettings.EnvironmentConfig
import com.zendevia.environmentsettings.internal.log.EnvironmentSettingsLogWriter
import com.zendevia.logger.LogTarget
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState

/**
 * Fetches the environment settings from the API server (GET /api/environment_settings, with the
 * authenticated headers).
 */
internal class RemoteSettingsDataSource(
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
    private val logWriter: EnvironmentSettingsLogWriter,
    private val parser: EnvironmentConfigParser,
) {
    /**
     * The settings JSON as the server sent it, with its parsed config; null when the call fails or
     * the JSON does not parse.
     */
    suspend fun fetch(): Pair<String, EnvironmentConfig>? {
        val request = HttpRequest.Builder(ENDPOINT)
            .headers(authenticator.getRefreshedToken().buildHeaders())
            .method(HttpRequest.Method.GET)
            .build()
        return when (val state = httpClient.execute(request)) {
            is RequestState.Error -> {
                logWriter.w("Environment settings request failed: ${state.code} ${state.message}", LogTarget.INTERNAL, state.e)
                null
            }

            is RequestState.Success -> try {
                state.value to parser.parse(state.value)
            } catch (e: Exception) {
                logWriter.e("Environment settings do not parse: ${state.value}", LogTarget.INTERNAL, e)
                null
            }
        }
    }

    private companion object {
        const val ENDPOINT = "/api/environment_settings"
    }
}
