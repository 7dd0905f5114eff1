/*
 * Checks that remote diagnostics from the SDK reach the test server: a log line written through
 * RemoteLogWriter, and a QoS report sent through the QosReporter taken from the SDK's scope. Each
 * test reads the next request from server.diagnostics and checks its path and Authorization
 * header. It also checks the JSON in event_properties and, for the log line, the query's identity
 * fields. Expected values are read back from the SDK itself: the device qualifier, the session and
 * the refreshed token.
 */
package com.zendevia.remotelogger

import com.zendevia.authentication.Authenticator
import com.zendevia.logger.LogTarget
import com.zendevia.remotelogger.internal.log.RemoteLogWriter
import com.zendevia.remotelogger.qos.LivestreamPlayerError
import com.zendevia.remotelogger.qos.QosLivestreamStatus
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.sdk.FwTrackingLevel
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.TorbeDex
import com.zendevia.sessionmanager.SessionManager
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's remote log lines and QoS reports, the SDK started against the stand-in server's pixel host. */
@RunWith(RobolectricTestRunner::class)
class RemoteDiagnosticsTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    /**
     * Lazy, so the token is fetched only when a test compares against it, after the SDK has
     * started. runBlocking waits for the suspending refresh.
     */
    private val token by lazy { runBlocking { sdk.get<Authenticator>().getRefreshedToken() } }

    @After
    fun stop() = sdk.close()

    @Test
    fun aRemoteLogLineReachesSdkLogWithItsAttributes() {
        val writer = RemoteLogWriter()
        // Without LogTarget.REMOTE this line is not sent. The first request the server receives
        // must therefore be the warning below.
        writer.e("not for the server")
        writer.w("stream stalled", LogTarget.REMOTE)

        val call = server.diagnostics.next()!!
        assertEquals("/dx/sdk_log", call.path)
        assertEquals("demo-app", call.query["oauth_app_uid"])
        assertEquals(sdk.get<String>("DEVICE_ID_QUALIFIER"), call.query["device_id"])
        assertEquals(sdk.get<SessionManager>().session, call.query["session_id"])
        assertEquals(token.userId, call.query["_user_id"])
        assertEquals(token.authToken, call.headers["Authorization"])
        val properties = JSONObject(call.query.getValue("event_properties"))
        assertEquals("warning", properties.getString("severity"))
        assertEquals("stream stalled", properties.getString("message"))

        // The tracking filter drops every event at tracking level NONE.
        TorbeDex.trackingLevel = FwTrackingLevel.NONE
        writer.e("dropped by the filter", LogTarget.REMOTE)
        // next with 500 must return null: once the level is NONE, even a REMOTE line never reaches
        // the server.
        assertNull(server.diagnostics.next(500))
    }

    @Test
    fun aQosReportReachesItsEndpoint() {
        sdk.get<QosReporter>()
            .report(LivestreamPlayerError(4003, "decoder failed", 1200L, true, QosLivestreamStatus.ACTIVE, "ls-1", "agora", "6.14.0"))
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
