package com.zendevia.featuretoggle

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.stubserver.StubServer
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToggleHubTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer().start()

    @After
    fun stop() = server.close()

    private fun hub(context: Context, baseUrl: String) = runBlocking {
        ToggleHubFactory.create(
            context,
            HttpClientFactory.create(DefaultHttpClientConfigProvider(baseUrl)),
            KeyValueStorageFactory.create(app),
            "demo-app",
        ).apply { init() }
    }

    /** The app's context, but its bundled toggles read [json]. */
    private fun bundling(json: String) = object : ContextWrapper(app) {
        @Suppress("DEPRECATION")
        private val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun openRawResource(id: Int): InputStream = json.byteInputStream()
        }

        override fun getResources(): Resources = resources
    }

    @Test
    fun initLoadsTheServersFlagsOverTheBundledOnesAndKeepsThemAcrossARestart() {
        val bundled = bundling("""[{"key": "bundled_only", "value": true}, {"key": "live_stream_chat", "value": false}]""")
        val first = hub(bundled, server.baseUrl)
        assertTrue(first.getFlag("live_stream_chat"))
        assertFalse(first.getFlag("story_block_autoplay"))
        assertFalse(first.getFlag("bundled_only"))

        server.close()
        val restarted = hub(bundled, server.baseUrl)
        assertEquals(first.allFlags, restarted.allFlags)
        assertTrue(restarted.getFlag("picture_in_picture"))
    }

    @Test
    fun withNoServerAndAnUnreadableCacheTheBundledResourceApplies() {
        val storage = KeyValueStorageFactory.create(app)
        storage.setValue("FEATURE_TOGGLES_PREF_KEY", "not json")
        server.close()

        assertTrue(hub(app, server.baseUrl).allFlags.isEmpty())
        assertEquals("[]", storage.getString("FEATURE_TOGGLES_PREF_KEY"))
    }
}
