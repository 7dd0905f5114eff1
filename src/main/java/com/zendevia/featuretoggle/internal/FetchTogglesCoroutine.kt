/*
 * Fetches feature toggles over HTTP for an HttpToggleSource and turns each top-level key of the
 * JSON response into a Toggle. A request error or an unparseable body yields an empty set rather
 * than an exception.
 */
package com.zendevia.featuretoggle.internal

import com.zendevia.featuretoggle.Toggle
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import org.json.JSONException
import org.json.JSONObject

internal suspend fun HttpToggleSource.fetchToggles(): Set<Toggle> {
    val request = HttpRequest.Builder("/api/feature_flags?oauth_app_uid=$endpoint")
        .method(HttpRequest.Method.GET)
        .build()

    return when (val requestState = client.execute(request)) {
        is RequestState.Error -> {
            emptySet()
        }

        is RequestState.Success -> {
            val responseJson = try {
                JSONObject(requestState.value)
            } catch (e: JSONException) {
                return emptySet()
            }
            responseJson
                .keys()
                .asSequence()
                .map {
                    // optBoolean falls back to false for values that aren't booleans or
                    // "true"/"false" strings, so {"a":true,"b":1} gives a=true and b=false.
                    Toggle(it, responseJson.optBoolean(it))
                }.toSet()
        }
    }
}
