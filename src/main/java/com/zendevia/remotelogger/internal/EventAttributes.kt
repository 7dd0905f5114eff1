/*
 * Turns one diagnostic event object into the flat parameter map sent with each remote request. The
 * constructor snapshots environment and product values. buildEventProperties then adds blank
 * source-location keys to the event, refreshes the auth token for the user id, reads the clock
 * once and serializes the event into a single string entry. It suspends on the token refresh, so
 * it must run inside a coroutine.
 */
package com.zendevia.remotelogger.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper
import org.json.JSONObject

/**
 * App, device and product values are read once, at construction; the session, the times and the
 * user id are read for each event.
 */
internal class EventAttributes(
    val authenticator: Authenticator,
    val oauthAppUid: String,
    val deviceId: String,
    environmentInfoProvider: EnvironmentInfoProvider,
    productInfoProvider: ProductInfoProvider,
    private val sessionManager: SessionManager,
    private val timeHelper: TimeHelper,
) {
    /**
     * A null host app version becomes an empty string, so the field is never null.
     */
    val appVersion: String = environmentInfoProvider.hostAppVersionName.orEmpty()
    val countryCode: String = environmentInfoProvider.countryCode
    val locale: String = environmentInfoProvider.language
    val os: String = environmentInfoProvider.OS
    val osVersion: String = environmentInfoProvider.osVersion
    val platform: String = environmentInfoProvider.platform
    val product: String = productInfoProvider.getProductName()
    val productVersion: String = productInfoProvider.getProductVersion()
    val trackVersion: String = productInfoProvider.getProductTrackVersion()
    val sessionId: String get() = sessionManager.session
    /**
     * The same two timestamps also fill the engaged and client time fields.
     */
    val displayedAt: String get() = timeHelper.getNowTimeISO()
    val displayedAtLocal: String get() = timeHelper.getNowTimeISOLocal()

    suspend fun buildEventProperties(eventObject: JSONObject): Map<String, Any> {
        // The passed object is changed in place, and these four keys are always sent blank.
        eventObject.put("module", "")
        eventObject.put("file_name", "")
        eventObject.put("method_name", "")
        eventObject.put("line_number", "")

        val userId = authenticator.getRefreshedToken().userId
        // Reading each clock once keeps the displayed, engaged and client times equal within one
        // event; calling the getters per entry could yield different values.
        val now = displayedAt
        val nowLocal = displayedAtLocal

        // The user id fills both the user and visitor keys.
        return mapOf(
            "app_version" to appVersion,
            "country" to countryCode,
            "locale" to locale,
            "oauth_app_uid" to oauthAppUid,
            "os" to os,
            "os_version" to osVersion,
            "platform" to platform,
            "product" to product,
            "product_version" to productVersion,
            "track_version" to trackVersion,
            "session_id" to sessionId,
            "displayed_at" to now,
            "displayed_at_local" to nowLocal,
            "engaged_at" to now,
            "engaged_at_local" to nowLocal,
            "device_id" to deviceId,
            "client_event_time" to nowLocal,
            "client_upload_time" to nowLocal,
            "event_properties" to eventObject.toString(),
            "_user_id" to userId,
            "_visitor_id" to userId,
        )
    }
}
