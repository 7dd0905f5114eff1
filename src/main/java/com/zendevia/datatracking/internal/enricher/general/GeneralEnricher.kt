/*
 * Stamps each RequestScope request of a tracking event with user, device, product and session
 * details; other requests are left untouched. Values fixed for the SDK's life are built once in
 * the constructor into a shared map. The session and local time are read once per event, while the
 * user ID comes from a refreshed token fetched for each matching request. Later assignments
 * replace any property of the same name already on the request.
 */
package com.zendevia.datatracking.internal.enricher.general

import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.enricher.TrackingEventEnricher
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.request.RequestScope
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper

internal class GeneralEnricher(
    oauthAppUid: String,
    deviceId: String,
    environmentInfoProvider: EnvironmentInfoProvider,
    productInfoProvider: ProductInfoProvider,
    private val sessionManager: SessionManager,
    private val timeHelper: TimeHelper,
    private val authenticator: Authenticator
) : TrackingEventEnricher {

    /**
     * Filled once in init, then copied unchanged into every matching request.
     */
    private val commonParams: HashMap<String, String>

    init {
        // These values stay the same for the life of the SDK, so they are read once; the session
        // and the client times are read for each event.
        commonParams = hashMapOf(
            "oauth_app_uid" to oauthAppUid,
            "os_name" to environmentInfoProvider.OS,
            "os_version" to environmentInfoProvider.osVersion,
            "platform" to environmentInfoProvider.platform,
            "product" to productInfoProvider.productName,
            "product_version" to productInfoProvider.productVersion,
            "device_id" to deviceId,
            "oauth_app_uid" to oauthAppUid,
        )
    }

    override suspend fun enrich(event: TrackingEvent) {
        // Read once per event, so both client times share one value.
        val nowTimeISOLocal = timeHelper.nowTimeISOLocal
        val sessionId = sessionManager.session
        // An event with several RequestScope requests calls the authenticator once per request,
        // not once per event.
        for (request in event.requests) {
            if (request is RequestScope) {
                val refreshedToken = authenticator.getRefreshedToken()
                // Relies on every RequestScope request here also being a BasePixelEventRequest;
                // the cast throws otherwise.
                val properties = (request as BasePixelEventRequest).properties
                val userId = refreshedToken.userId
                // The same user ID fills both the user and the visitor keys.
                properties["_user_id"] = userId
                properties["_visitor_id"] = userId
                properties.putAll(commonParams)
                // Set after putAll, so these per-event values are written last and win over any
                // earlier value with the same key.
                properties["session_id"] = sessionId
                properties["client_event_time"] = nowTimeISOLocal
                properties["client_upload_time"] = nowTimeISOLocal
            }
        }
    }
}
