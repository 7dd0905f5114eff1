package com.torbedex.bridge

import android.app.Activity
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedex.bridge.flutter.models.FWChannelName
import com.zendevia.common.NetworkMonitor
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
import com.zendevia.stubengine.StubLivestreamEngine
import com.zendevia.utility.internal.DebouncedClickListener
import com.zendevia.player.pager.livestreamplayer.R as LiveR
import com.zendevia.shopping.R as ShoppingR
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

    /**
     * As TorbeDexInitTest: the global modules of other tests set aside and the SDK not started, the
     * manifest's meta-data pointing at the stand-in server; Dart's init starts the SDK, then [test]
     * runs; all put back after.
     */
    private fun startedFromDart(test: (StubServer) -> Unit) {
        val app = RuntimeEnvironment.getApplication()
        val server = StubServer().start()
        val others = GlobalDiScope.modules.toList()
        val initialized = SdkStateHolder::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        val wasInitialized = initialized.get(SdkStateHolder)
        (GlobalDiScope.modules as MutableSet<DiModule>).clear()
        initialized.set(SdkStateHolder, false)
        // Taps as in a fresh process: an earlier test may have ended within a tap's debounce.
        DebouncedClickListener.reenable()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putString("fw_base_url", server.baseUrl)
            putString("fw_pixel_base_url", server.baseUrl + "/")
            putString("fw_web_socket", server.webSocketUrl)
        }
        try {
            assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "init", mapOf("clientId" to "demo-app")))
            test(server)
        } finally {
            (GlobalDiScope.modules as MutableSet<DiModule>).apply { clear(); addAll(others) }
            initialized.set(SdkStateHolder, wasInitialized)
            // The SDK's object events keep the requests they were sent with (to this test's server).
            listOf(VisitorEvent.EmbedInstanceCreatedImpression, VisitorEvent.FeedCreationImpression).forEach { it.requests.clear() }
            server.close()
        }
    }

    /** Dart opens the player on [props]; the player activity started. */
    private fun openVideoPlayer(props: Map<String, Any?>): PlayerActivity {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "openVideoPlayer", props))
        return Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun initOverTheSdkChannelStartsTheSdkAndTheFloatingPlayerEntersAndClosesPip() = startedFromDart {
        assertTrue(SdkStateHolder.isSdkInitialized())
        assertEquals(listOf("sdkInit"), engine.messenger.toDart.map { it.call.method })

        // The player Dart opens, with PiP on, is the one the floating player calls put in PiP and close.
        val player = openVideoPlayer(mapOf("source" to "singleContent", "singleContentId" to "v-pasta",
            "playerConfig" to mapOf("enablePictureInPicture" to true)))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        assertEquals(false, fromDart(FWChannelName.FireworkNavigatorModule, "startFloatingPlayer", null))
        until { player.isInPictureInPictureMode }
        player.onPictureInPictureModeChanged(true, null)
        assertEquals(null, fromDart(FWChannelName.FireworkNavigatorModule, "stopFloatingPlayer", null))
        until { player.isFinishing }
    }

    @Test
    fun dartHearsATapOnTheLivePagesProductAndHydratesIt() = startedFromDart { server ->
        // The host's livestream engine, as a host app registers it.
        GlobalDiScope.module(StubLivestreamEngine(RuntimeEnvironment.getApplication(), "IVS").livestreamPlayerModule)
        assertEquals(null, fromDart(FWChannelName.FireworkShoppingModule, "init", null))
        // The device's network is up, as Android tells the SDK's network monitor.
        GlobalDiScope.provide(createKey("", NetworkMonitor::class.java), ParametersHolder())
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        val player = openVideoPlayer(mapOf("source" to "singleContent", "singleContentId" to "ls-cooking-live"))
        server.livestreams.host.start("ls-cooking-live")
        until { player.findViewById<View>(LiveR.id.tapToEnter)?.isShown == true }
        player.findViewById<View>(LiveR.id.tapToEnter).performClick()

        // A tap on the product the host highlights, Dart handling no card taps: Dart hears it and the SDK opens the product.
        server.livestreams.host.highlightProduct("ls-cooking-live", "prod-pan")
        val strip = player.findViewById<RecyclerView>(LiveR.id.highlightProductsView)
        until { strip.isShown && strip.childCount == 1 }
        strip.getChildAt(0).performClick()
        fun shown(id: Int) = player.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString().orEmpty()
        until { engine.messenger.toDart.any { it.call.method == "productClick" } && shown(ShoppingR.id.tv_product_name).startsWith("Cast iron pan 28 cm") }
        val tap = engine.messenger.toDart.single { it.call.method == "productClick" }.call
        assertEquals(listOf("ext-pan-28", "ext-pan-28-u1", "https://shop.video-platform.example/pan-28", "ls-cooking-live"),
            listOf(tap.argument<String>("productId"), tap.argument<String>("unitId"), tap.argument<String>("url"),
                tap.argument<Map<String, Any?>>("video")!!["videoId"]))

        // Dart answers the last hydration the SDK asked for: the product shows Dart's values.
        val asked = engine.messenger.toDart.last { it.call.method == "updateProductDetails" }
        assertEquals(listOf("ext-pan-28"), asked.call.argument<List<String>>("productIds"))
        asked.success(listOf(mapOf("productId" to "ext-pan-28", "name" to "Pan from Dart",
            "variant" to listOf(mapOf("id" to "ext-pan-28-u1", "price" to 39.5)))))
        until { shown(ShoppingR.id.tv_product_name).startsWith("Pan from Dart") }
        assertEquals("€39.50", shown(ShoppingR.id.tv_price))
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
