// Stand-in of the video platform's API server (not the real platform): the SDK's environment
// settings.
package com.zendevia.stubserver

/**
 * GET /api/environment_settings: the settings from environment_settings.json (multi-stream layouts,
 * commerce and event tracking lists); a call without an Authorization header is 401.
 */
class EnvironmentSettingsEndpoint(private val data: DataFiles) {
    fun install(http: HttpRoutes) {
        http.route("GET", "/api/environment_settings") { call ->
            if (call.headers["Authorization"].isNullOrEmpty()) HttpAnswer.error(401, "authorization required")
            else HttpAnswer.json(data.obj("environment_settings").getAsJsonObject("settings"))
        }
    }
}
