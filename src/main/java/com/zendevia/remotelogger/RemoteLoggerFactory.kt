/*
 * Builds the log appender that forwards log messages to the remote endpoint, wired the same way as
 * the QoS reporter but with RemoteLogWriter and RemoteLogAppender. Each call creates a new writer
 * and a new EventAttributes, so device, product and environment values are snapshotted at that
 * moment. The authenticator given here serves both the attributes, which refresh it for the user
 * id, and the appender, which sendLog uses for request headers.
 */
package com.zendevia.remotelogger

import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.logger.LogAppender
import com.zendevia.network.http.HttpClient
import com.zendevia.remotelogger.internal.EventAttributes
import com.zendevia.remotelogger.internal.RemoteLogAppender
import com.zendevia.remotelogger.internal.log.RemoteLogWriter
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.tracking.filter.TrackingFilter
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper

object RemoteLoggerFactory {

    fun createRemoteLogAppender(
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
    ): LogAppender {
        val logWriter = RemoteLogWriter()
        // clientId becomes oauthAppUid.
        val eventAttributes = EventAttributes(
            authenticator,
            clientId,
            deviceId,
            environmentInfoProvider,
            productInfoProvider,
            sessionManager,
            timeHelper,
        )
        return RemoteLogAppender(
            trackingFilter,
            eventAttributes,
            pixelBaseUrl,
            authenticator,
            httpClient,
            logWriter,
        )
    }
}
