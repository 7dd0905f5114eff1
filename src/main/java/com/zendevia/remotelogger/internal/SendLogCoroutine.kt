/*
 * Sends one log message as a diagnostics event unless the tracking filter drops that category. It
 * adds the severity, enriches the event with event attributes and issues an authenticated GET.
 */
package com.zendevia.remotelogger.internal

import com.zendevia.remotelogger.Severity
import org.json.JSONException
import org.json.JSONObject

internal suspend fun RemoteLogAppender.sendLog(message: String, severity: Severity) {
    if (trackingFilter.shouldDrop("diagnostics")) return
    val eventObject = JSONObject()
    eventObject.put("severity", severity.value)

    // Messages that parse as JSON are embedded as objects, others as plain text
    val jsonObject: JSONObject? = try {
        JSONObject(message)
    } catch (e: JSONException) {
        null
    }
    // For example, {"a":1} is nested as an object, while hello stays a string.
    eventObject.put("message", jsonObject ?: message)
    val attributes = enricher.buildEventProperties(eventObject)
    val request = buildAuthenticatedRequest(
        authenticator,
        clientId,
        "diagnostics:android_embed_sdk",
        attributes
    )
    executeRequest(request)
}
