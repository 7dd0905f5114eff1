package com.zendevia.remotelogger

import com.zendevia.authentication.sdkAuthenticator
import com.zendevia.common.productinfo.internal.ProductInfoProviderImpl
import com.zendevia.logger.LogTarget
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.remotelogger.internal.log.RemoteLogWriter
import com.zendevia.remotelogger.qos.LivestreamPlayerError
import com.zendevia.remotelogger.qos.QosLivestreamStatus
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.stubserver.StubServer
import com.zendevia.tracking.filter.TrackingFilter
import com.zendevia.utility.EnvironmentInfoProviderFactory
import com.zendevia.utility.TimeHelperFactory
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteDiagnosticsTest {
    private val server = StubServer().start()
    private val dropped = mutableSetOf<String>()
    private val filter = object : TrackingFilter {
        override suspend fun shouldDrop(eventName: String) = eventName in dropped
    }
    private val authenticator = sdkAuthenticator(server.baseUrl)
    private val token by lazy { runBlocking { authenticator.getRefreshedToken() } }
    private val client = HttpClientFactory.create(DefaultHttpClientConfigProvider(server.baseUrl))
    private val environment = EnvironmentInfoProviderFactory.create(RuntimeEnvironment.getApplication())
    private val sessions = SessionManagerFactory.create()

    @After
    fun stop() = server.close()

    @Test
    fun aRemoteLogLineReachesSdkLogWithItsAttributes() {
        Logger.registerAppender(
            RemoteLoggerFactory.createRemoteLogAppender(
                filter, server.baseUrl + "/", authenticator, client, "demo-app", "device-1",
                environment, ProductInfoProviderImpl(), sessions, TimeHelperFactory.create(),
            )
        )
        val writer = RemoteLogWriter()
        writer.e("not for the server")
        writer.w("stream stalled", LogTarget.REMOTE)

        val call = server.diagnostics.next()!!
        assertEquals("/dx/sdk_log", call.path)
        assertEquals("demo-app", call.query["oauth_app_uid"])
        assertEquals("device-1", call.query["device_id"])
        assertEquals(sessions.session, call.query["session_id"])
        assertEquals(token.userId, call.query["_user_id"])
        assertEquals(token.authToken, call.headers["Authorization"])
        val properties = JSONObject(call.query.getValue("event_properties"))
        assertEquals("warning", properties.getString("severity"))
        assertEquals("stream stalled", properties.getString("message"))

        dropped += "sdk_log"
        writer.e("dropped by the filter", LogTarget.REMOTE)
        assertNull(server.diagnostics.next(500))
    }

    @Test
    fun aQosReportReachesItsEndpoint() {
        val reporter = QosReporterFactory.create(
            filter, server.baseUrl + "/", authenticator, client, "demo-app", "device-1",
            environment, ProductInfoProviderImpl(), sessions, TimeHelperFactory.create(),
        )
        reporter.report(LivestreamPlayerError(4003, "decoder failed", 1200L, true, QosLivestreamStatus.ACTIVE, "ls-1", "agora", "6.14.0"))

        val call = server.diagnostics.next()!!
        assertEquals("/dx/livestream_player_error", call.path)
        assertEquals(token.authToken, call.headers["Authorization"])
        val properties = JSONObject(call.query.getValue("event_properties"))
        assertEquals("critical", properties.getString("severity"))
        assertEquals(4003, properties.getInt("error_code"))
        assertEquals("decoder failed", properties.getString("error_message"))
        assertEquals("ACTIVE", properties.getString("live_stream_status"))
        assertEquals("ls-1", properties.getString("_live_stream_id"))
    }
}
