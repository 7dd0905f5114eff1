/*
 * Tests the hub from ToggleHubFactory against a StubServer: init loads flags from the server and
 * keeps them, a hub built after the server closes reads the kept flags, and with no server and an
 * unreadable cache the bundled set is used and written back.
 */
package com.zendevia.featuretoggle

import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The toggles as FireworkIoc builds them (ToggleHubFactory) for the app demo-app, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ToggleHubTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server per test instance, closed in stop and, inside tests, earlier so that loading
     * from it fails.
     */
    private val server = StubServer().start()

    @After
    fun stop() = server.close()

    /**
     * Each call builds a new hub over the app's storage and runs init to completion, so a second
     * call acts as a restart.
     */
    private fun hub() = runBlocking {
        ToggleHubFactory.create(
            app,
            HttpClientFactory.create(DefaultHttpClientConfigProvider(server.baseUrl)),
            KeyValueStorageFactory.create(app),
            "demo-app",
        ).apply { init() }
    }

    @Test
    fun initLoadsTheServersFlagsAndKeepsThemAcrossARestart() {
        val first = hub()
        assertTrue(first.getFlag("live_stream_chat"))
        assertFalse(first.getFlag("story_block_autoplay"))

        server.close()
        val restarted = hub()
        // Identical flag maps show the restarted hub took every flag from the kept copy.
        assertEquals(first.allFlags, restarted.allFlags)
        assertTrue(restarted.getFlag("picture_in_picture"))
    }

    @Test
    fun withNoServerAndAnUnreadableCacheTheBundledSetIsLoadedAndKept() {
        val storage = KeyValueStorageFactory.create(app)
        // Written before the hub is built, so init meets the unreadable value.
        storage.setValue("FEATURE_TOGGLES_PREF_KEY", "not json")
        server.close()

        val hub = hub()
        // The unreadable cache is cleared; only the bundled step writes it again, with the bundled set
        // (res/raw/feature_toggles_default.json, which holds none).
        assertEquals("[]", storage.getString("FEATURE_TOGGLES_PREF_KEY"))
        assertTrue(hub.allFlags.isEmpty())
    }
}
