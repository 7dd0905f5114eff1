package com.torbedex.bridge

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import com.torbedex.bridge.flutter.models.FWChannelName
import com.zendevia.common.SdkStateHolder
import com.zendevia.datatracking.TrackingEvent.VisitorEvent
import com.zendevia.datatracking.TrackingServices
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.shoppingFeatureModule
import io.flutter.plugin.common.MethodChannel
import com.zendevia.stubserver.StubServer
import io.flutter.standin.StandInEngine
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterPluginTest {
    companion object {
        init {
            // As FireworkIoc.startDi lists it, after the tracking services it uses.
            TrackingServices.reset()
            GlobalDiScope.module { shoppingFeatureModule() }
        }
    }

    /** The engine's part: the plugin attached to its messenger, views and an activity. */
    private val engine = StandInEngine().apply {
        attach(FWFlutterPlugin(), Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    /** Dart calls [method] on [channel]; the answer as Dart sees it. */
    private fun fromDart(channel: FWChannelName, method: String, arguments: Any?): Any? {
        var answer: Any? = "no answer"
        engine.messenger.invokeFromDart(channel.rawValue, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() { answer = "notImplemented" }
        })
        return answer
    }

    @Test
    fun shoppingChannelReachesShoppingAndAnUnknownMethodIsNotImplemented() {
        val shopping = GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())!!

        assertEquals(null, fromDart(FWChannelName.FireworkShoppingModule, "setCartItemCount", 3))
        assertEquals(3, shopping.getNumberOfItemsInCart())
        assertEquals("notImplemented", fromDart(FWChannelName.FireworkShoppingModule, "openCart", null))
    }

    @Test
    fun initOverTheSdkChannelStartsTheSdkAndTheFloatingPlayerEntersAndClosesPip() {
        // As TorbeDexInitTest: the global modules of other tests set aside and the SDK not started,
        // the manifest's meta-data pointing at the stand-in server; all put back after.
        val app = RuntimeEnvironment.getApplication()
        val server = StubServer().start()
        val others = GlobalDiScope.modules.toList()
        val initialized = SdkStateHolder::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        val wasInitialized = initialized.get(SdkStateHolder)
        (GlobalDiScope.modules as MutableSet<DiModule>).clear()
        initialized.set(SdkStateHolder, false)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putString("fw_base_url", server.baseUrl)
            putString("fw_pixel_base_url", server.baseUrl + "/")
            putString("fw_web_socket", server.webSocketUrl)
        }
        try {
            assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "init", mapOf("clientId" to "demo-app")))
            assertTrue(SdkStateHolder.isSdkInitialized())
            assertEquals(listOf("sdkInit"), engine.messenger.toDart.map { it.call.method })

            // The player Dart opens, with PiP on, is the one the floating player calls put in PiP and close.
            val props = mapOf("source" to "singleContent", "singleContentId" to "v-pasta", "playerConfig" to mapOf("enablePictureInPicture" to true))
            assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "openVideoPlayer", props))
            val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
            assertEquals(false, fromDart(FWChannelName.FireworkNavigatorModule, "startFloatingPlayer", null))
            until { player.isInPictureInPictureMode }
            player.onPictureInPictureModeChanged(true, null)
            assertEquals(null, fromDart(FWChannelName.FireworkNavigatorModule, "stopFloatingPlayer", null))
            until { player.isFinishing }
        } finally {
            (GlobalDiScope.modules as MutableSet<DiModule>).apply { clear(); addAll(others) }
            initialized.set(SdkStateHolder, wasInitialized)
            // The SDK's object events keep the requests they were sent with (to this test's server).
            listOf(VisitorEvent.EmbedInstanceCreatedImpression, VisitorEvent.FeedCreationImpression).forEach { it.requests.clear() }
            server.close()
        }
    }

    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        error("timed out")
    }
}
