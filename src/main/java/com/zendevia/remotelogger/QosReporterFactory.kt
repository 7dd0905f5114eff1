/*
 * Assembles a QoS reporter from its collaborators: a new log writer, an attribute builder that
 * stamps app, device, session and user data onto each event, and the remote reporter that sends
 * them. Every call builds fresh writer and attribute instances, while the given authenticator is
 * shared by both the attributes and the reporter. The tracking filter, base URL and HTTP client
 * pass straight to the reporter.
 */
package com.zendevia.remotelogger

import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.network.http.HttpClient
import com.zendevia.remotelogger.internal.EventAttributes
import com.zendevia.remotelogger.internal.qos.RemoteQosReporter
import com.zendevia.remotelogger.internal.qos.log.QosLogWriter
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.tracking.filter.TrackingFilter
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper

object QosReporterFactory {

    fun create(
        trackingFilter: TrackingFilter,
        pixelBaseUrl: String,
        authenticator: Authenticator,
        httpClient: HttpClient,
        clientId: String,
        deviceId: String,
        environmentInfoProvider: EnvironmentInfoProvider,
        productInfoProvider: ProductInfoProvider,
        sessionManager: SessionManager,
        timeHelper: TimeHelper,
    ): QosReporter {
        val logWriter = QosLogWriter()
        // App values are captured here, once per reporter; clientId becomes oauthAppUid.
        val eventAttributes = EventAttributes(
            authenticator,
            clientId,
            deviceId,
            environmentInfoProvider,
            productInfoProvider,
            sessionManager,
            timeHelper,
        )
        return RemoteQosReporter(
            trackingFilter,
            eventAttributes,
            pixelBaseUrl,
            authenticator,
            httpClient,
            logWriter,
        )
    }
}
