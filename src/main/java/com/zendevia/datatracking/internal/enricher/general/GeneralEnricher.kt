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
    sessionManager: SessionManager,
    timeHelper: TimeHelper,
    private val authenticator: Authenticator
) : TrackingEventEnricher {

    private val commonParams: HashMap<String, String>

    init {
        // Read once, so both client times share one value and stay fixed for every later event
        // this instance enriches.
        val nowTimeISOLocal = timeHelper.nowTimeISOLocal
        // Session id and all other values are also captured at construction and not re-read per
        // event.
        commonParams = hashMapOf(
            "oauth_app_uid" to oauthAppUid,
            "os_name" to environmentInfoProvider.os,
            "os_version" to environmentInfoProvider.osVersion,
            "platform" to environmentInfoProvider.platform,
            "product" to productInfoProvider.productName,
            "product_version" to productInfoProvider.productVersion,
            "session_id" to sessionManager.session,
            "device_id" to deviceId,
            "client_event_time" to nowTimeISOLocal,
            "client_upload_time" to nowTimeISOLocal,
            "oauth_app_uid" to oauthAppUid,
        )
    }

    override suspend fun enrich(event: TrackingEvent) {
        for (request in event.requests) {
            if (request is RequestScope) {
                // Fetched once for each matching request.
                val refreshedToken = authenticator.getRefreshedToken()
                // Assumes every RequestScope request is a BasePixelEventRequest; any other type
                // throws ClassCastException.
                val properties = (request as BasePixelEventRequest).properties
                val userId = refreshedToken.userId
                properties["_user_id"] = userId
                properties["_visitor_id"] = userId
                // Applied after the user ids, so common values overwrite properties with the same
                // key.
                properties.putAll(commonParams)
            }
        }
    }
}
