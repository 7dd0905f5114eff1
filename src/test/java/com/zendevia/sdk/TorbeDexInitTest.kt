/*
 * Tests TorbeDex.init and the player launch with an SDK left unstarted at construction, so each
 * test decides when init runs. The private init builds a config for demo-app whose FwLogAppender
 * records each host-facing line in hostLines. It then hands the success and error callbacks to
 * TorbeDex.init. Tests read services back from the global scope: the authenticator's token, the
 * toggle hub, the tracking-level provider, the traffic sources and the scope given to a launched
 * PlayerActivity.
 */
package com.zendevia.sdk

import com.zendevia.authentication.Authenticator
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.error.player.PipEnterError
import com.zendevia.featuretoggle.ToggleHub
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.global
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.internal.log.SdkLogWriter
import com.zendevia.tracking.TrackingLevel
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK started as a host app starts it: manifest meta-data point it at the stand-in server, then
 * TorbeDex.init; what other tests left of the SDK in the process set aside and put back after
 * (SdkUnderTest, not started).
 */
@RunWith(RobolectricTestRunner::class)
class TorbeDexInitTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * start = false leaves the global scope empty and the initialized flag false, so this test's
     * init is the first the SDK sees. stop restores what other tests left there.
     */
    private val sdk = SdkUnderTest(start = false)
    private val hostLines = mutableListOf<String>()

    @After
    fun stop() = sdk.close()

    /**
     * Both callbacks default to doing nothing, so tests that only need a started SDK call init().
     */
    private fun init(onSuccess: () -> Unit = {}, onError: (FireworkInitError) -> Unit = {}) = TorbeDex.init(
        TorbeDexConfig.Builder(app).clientId("demo-app").logAppender(object : FwLogAppender {
            override fun appendLog(level: FwLogLevel, tag: String?, message: String, throwable: Throwable?) {
                hostLines += "$level $tag $message"
            }
        }).build(),
        onSuccess, onError,
    )

    @Test
    fun initStartsTheSdkAndASecondInitIsRefused() {
        var started = 0
        init(onSuccess = { started++ })
        assertEquals(1, started)

        val token = runBlocking { global<Authenticator>().getRefreshedToken() }
        // The token is a JWT once its prefix is removed. Its middle segment, base64url-decoded, is
        // the claims JSON, whose aud must name the client id.
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(token.authToken.removePrefix("bearer: ").split('.')[1])))
        assertEquals("demo-app", claims.getString("aud"))
        val toggles = global<ToggleHub>()
        val deadline = System.currentTimeMillis() + 5_000
        // Feature flags load asynchronously. This waits up to 5 s for live_stream_chat without
        // failing if it never turns on; only picture_in_picture is asserted.
        while (!toggles.getFlag("live_stream_chat") && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(toggles.getFlag("picture_in_picture"))

        TorbeDex.trackingLevel = FwTrackingLevel.ESSENTIAL_ONLY
        // The global scope serves the current tracking level as a Function0, which must follow the
        // public setter. The level is put back to ALL straight after.
        assertEquals(TrackingLevel.ESSENTIAL_ONLY, global<Function0<*>>().invoke())
        TorbeDex.trackingLevel = FwTrackingLevel.ALL

        val errors = mutableListOf<FireworkInitError>()
        // A second init goes to onError with AlreadyInitializedError and never to onSuccess, so
        // started stays at 1.
        init(onSuccess = { started++ }, onError = { errors += it })
        assertEquals(listOf(FireworkInitError.AlreadyInitializedError), errors)
        assertEquals(1, started)
    }

    @Test
    fun beforeInitPipAndThePlayerReportThatTheSdkIsNotStarted() {
        val errors = mutableListOf<PipEnterError>()
        // Before init, enterPip reports through its onError callback rather than throwing, and
        // startPlayer returns a Failure.
        TorbeDex.enterPip(onError = { errors += it })
        assertEquals(listOf(PipEnterError.SdkIsNotInitialized), errors)
        assertFalse(TorbeDex.isInPip())
        assertTrue(TorbeDex.startPlayer(ViewOptions.Builder().build()) is PlayerLaunchResult.Failure)
    }

    @Test
    fun thePlayerLaunchOfAVideoOpensPlayerActivityOnIt() {
        init()
        val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.SingleContent("v-pasta")).build()).build()
        assertEquals(PlayerLaunchResult.Success, TorbeDex.startPlayer(options))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The intent carries the id of the scope built for the launch. Finding that scope globally
        // and reading the same ViewOptions back from it ties the activity to these options.
        val launched = GlobalDiScope.findScope(intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")!!)!!
        assertEquals(options, launched.provide(createKey("", ViewOptions::class.java), ParametersHolder()))
    }

    @Test
    fun thePlayerLaunchOfAShareLinkWithALonePercentSignKeepsItsTrafficSources() {
        init()
        // The lone % is not a valid percent escape. The expected map keeps it as the literal value
        // 50%, and the other parameter is still read.
        val link = FeedResource.ShareUrl("https://share.example/v/abc?utm_source=50%&utm_medium=email")
        assertEquals(PlayerLaunchResult.Success, TorbeDex.startPlayer(ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(link).build()).build()))

        val sources = { runBlocking { global<TrafficSourceRepository>().getTrafficSources() } }
        // Traffic sources are stored asynchronously, hence the looper-driven wait before
        // comparing.
        until { sources().isNotEmpty() }
        assertEquals(mapOf("utm_source" to "50%", "utm_medium" to "email"), sources())
    }

    @Test
    fun onlyExternalLinesReachTheHostsAppender() {
        init()
        SdkLogWriter().apply {
            // Only the EXTERNAL line is forwarded. It arrives as level, tag and message, joined by
            // the appender in init, which gives WARN TorbeDex for the host.
            w("for the host", LogTarget.EXTERNAL)
            e("for the SDK only")
        }
        assertEquals(listOf("WARN TorbeDex for the host"), hostLines)
    }
}
