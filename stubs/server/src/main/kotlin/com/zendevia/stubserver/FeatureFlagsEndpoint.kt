// Stand-in of the video platform's API server (not the real platform): feature flags per app.
package com.zendevia.stubserver

/**
 * GET /api/feature_flags?oauth_app_uid=<app>: the app's flags from feature_flags.json as a flat
 * JSON object; no app id is 400, an unknown one 404.
 */
class FeatureFlagsEndpoint(private val data: DataFiles) {
    fun install(http: HttpRoutes) {
        http.route("GET", "/api/feature_flags") { call ->
            val appId = call.query["oauth_app_uid"]
            val flags = appId?.let { data.obj("feature_flags").getAsJsonObject("apps").get(it) }
            when {
                appId.isNullOrEmpty() -> HttpAnswer.error(400, "oauth_app_uid is required")
                flags == null -> HttpAnswer.error(404, "unknown app $appId")
                else -> HttpAnswer.json(flags)
            }
        }
    }
}
