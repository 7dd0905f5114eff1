/*
 * Drives the Flutter bridge plugin from the Dart side under Robolectric. Each test sends method
 * calls through the engine's messenger with fromDart and checks two things: the answer Dart would
 * get, and the native effect. Calls the plugin makes back to Dart are read afterwards from
 * engine.messenger.toDart. The provider and the engine with the plugin attached are field
 * initialisers, so they are ready before any test body runs. Each test must assign sdk itself,
 * since @After closes it.
 */
package com.torbedex.bridge

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedex.bridge.flutter.models.FWChannelName
import com.zendevia.common.SdkStateHolder
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.until
import com.zendevia.shopping.Shopping
import com.zendevia.utility.internal.DebouncedClickListener
import com.zendevia.player.pager.livestreamplayer.R as LiveR
import com.zendevia.shopping.R as ShoppingR
import io.flutter.plugin.common.MethodChannel
import io.flutter.standin.StandInEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Dart calls [method] on [channel]; the answer as Dart sees it. */
fun StandInEngine.fromDart(channel: String, method: String, arguments: Any?): Any? {
    // This default is returned when none of the three callbacks has run by the time invokeFromDart
    // returns, so a late reply cannot be confused with a real null success.
    var answer: Any? = "no answer"
    messenger.invokeFromDart(channel, method, arguments, object : MethodChannel.Result {
        override fun success(result: Any?) { answer = result }
        // Only the error code survives, so tests compare error codes as plain strings and the
        // message and details are dropped.
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
        // Tests compare against this fixed string, as the openCart check does.
        override fun notImplemented() { answer = "notImplemented" }
    })
    return answer
}

@RunWith(RobolectricTestRunner::class)
class FlutterPluginTest {
    /**
     * It is lateinit rather than a field initialiser because one test builds it with start =
     * false; if a test never assigns it, stop() throws on the uninitialised property.
     */
    private lateinit var sdk: SdkUnderTest

    @After
    fun stop() = sdk.close()

    /**
     * The engine's part: the plugin attached to its messenger, views and an activity; the manifest's
     * provider created first, as Android does.
     */
    private val provider = Robolectric.setupContentProvider(FWInitializationProvider::class.java)
    /**
     * Kotlin runs field initialisers in declaration order, so the provider above is created before
     * the plugin is attached to the engine, the same order the runtime uses.
     */
    private val engine = StandInEngine().apply {
        attach(FWFlutterPlugin(), Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    /**
     * Lets tests name channels by enum while the messenger receives the raw channel string.
     */
    private fun fromDart(channel: FWChannelName, method: String, arguments: Any?) = engine.fromDart(channel.rawValue, method, arguments)

    @Test
    fun shoppingChannelReachesShoppingAndAnUnknownMethodIsNotImplemented() {
        sdk = SdkUnderTest()
        val shopping = sdk.get<Shopping>()

        // A null answer is the success reply; its effect is checked on the SDK side, where the
        // cart count becomes the argument 3.
        assertEquals(null, fromDart(FWChannelName.FireworkShoppingModule, "setCartItemCount", 3))
        assertEquals(3, shopping.getNumberOfItemsInCart())
        // A method the channel does not know gets notImplemented, not an error code.
        assertEquals("notImplemented", fromDart(FWChannelName.FireworkShoppingModule, "openCart", null))
    }

    @Test
    fun initOverTheSdkChannelStartsTheSdkAndTheFloatingPlayerEntersAndClosesPip() {
        // The SDK not started, the manifest's meta-data pointing at the stand-in server.
        val app = RuntimeEnvironment.getApplication()
        // Because the SDK is not started here, the init call below is what starts it, which the
        // SdkStateHolder check then confirms.
        sdk = SdkUnderTest(start = false)
        assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "init", mapOf("clientId" to "demo-app")))
        assertTrue(SdkStateHolder.isSdkInitialized())
        // Init sends exactly one call to Dart, sdkInit.
        assertEquals(listOf("sdkInit"), engine.messenger.toDart.map { it.call.method })

        // The player Dart opens, with PiP on, is the one the floating player calls put in PiP and close.
        val props = mapOf("source" to "singleContent", "singleContentId" to "v-pasta", "playerConfig" to mapOf("enablePictureInPicture" to true))
        // Robolectric records the started intent instead of launching it, so the player activity
        // is built by hand from that intent.
        assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "openVideoPlayer", props))
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The PiP system feature is declared after the player is set up but before the floating
        // player is requested.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // The answer on this path is false; the test relies on the player entering PiP, which it
        // awaits next.
        assertEquals(false, fromDart(FWChannelName.FireworkNavigatorModule, "startFloatingPlayer", null))
        until { player.isInPictureInPictureMode }
        // The mode change is delivered by hand, so the player counts as being in PiP before
        // stopFloatingPlayer asks it to close.
        player.onPictureInPictureModeChanged(true, null)
        assertEquals(null, fromDart(FWChannelName.FireworkNavigatorModule, "stopFloatingPlayer", null))
        // Finishing is awaited rather than asserted at once.
        until { player.isFinishing }
    }

    @Test
    fun aPushedNativeContainerIsTheFlutterActivityAgainAndPopFinishesIt() {
        sdk = SdkUnderTest()
        val app = RuntimeEnvironment.getApplication()
        // With nothing pushed yet there is nothing to pop.
        assertEquals(false, fromDart(FWChannelName.FireworkNavigatorModule, "canPopNativeContainer", null))
        assertEquals(true, fromDart(FWChannelName.FireworkNavigatorModule, "pushNativeContainer", null))
        val started = shadowOf(app).nextStartedActivity
        // The pushed container is a new start of the main activity class that the provider
        // recorded.
        assertEquals(provider.mainActivity!!.javaClass.name, started.component!!.className)
        // The recorded intent is built into an activity that stands for the pushed container.
        val container = Robolectric.buildActivity(Activity::class.java, started).setup().get()
        assertEquals(true, fromDart(FWChannelName.FireworkNavigatorModule, "canPopNativeContainer", null))
        // Popping finishes that container straight away, because the assertion below does not
        // wait.
        assertEquals(true, fromDart(FWChannelName.FireworkNavigatorModule, "popNativeContainer", null))
        assertTrue(container.isFinishing)
    }

    @Test
    fun dartHearsTheLivePagesJoinChatAndProductTapAndHydratesTheProduct() {
        // The SDK started by the app's Android code with its livestream engine; Dart marks its init and hears the livestream's events.
        sdk = SdkUnderTest()
        val server = sdk.server
        // With the SDK already started by the app, marking init still sends Dart a single sdkInit.
        assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "markInitCalled", null))
        assertEquals(listOf("sdkInit"), engine.messenger.toDart.map { it.call.method })
        assertEquals(null, fromDart(FWChannelName.FireworkLiveStreamModule, "init", null))
        assertEquals(null, fromDart(FWChannelName.FireworkShoppingModule, "init", null))
        assertEquals(null, fromDart(FWChannelName.TorbeDexModule, "openVideoPlayer", mapOf("source" to "singleContent", "singleContentId" to "ls-cooking-live")))
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // The host starts the stream only once the player page exists; the wait for tapToEnter
        // absorbs the delay.
        server.livestreams.host.start("ls-cooking-live")
        until { player.findViewById<View>(LiveR.id.tapToEnter)?.isShown == true }
        player.findViewById<View>(LiveR.id.tapToEnter).performClick()
        player.findViewById<EditText>(LiveR.id.et_chat_input).setText("Hello Dart")
        // Entering and sending a chat message produce the userJoined and liveStreamChat calls read
        // below.
        player.findViewById<View>(LiveR.id.tv_send_message).performClick()
        until { engine.messenger.toDart.any { it.call.method == "liveStreamChat" } }
        // Keeps only the calls on the livestream channel, matched by raw channel name.
        val live = engine.messenger.toDart.filter { it.channel == FWChannelName.FireworkLiveStreamModule.rawValue }.map { it.call }
        assertTrue(live.any { it.method == "liveStream" && it.argument<String>("eventName") == "userJoined" })
        // single requires exactly one chat call; the text sits inside its message map.
        assertEquals("Hello Dart", live.single { it.method == "liveStreamChat" }.argument<Map<String, Any>>("message")!!["text"])
        until { DebouncedClickListener.getEnabled() } // a user's next tap comes after the send tap's debounce

        // A tap on the product the host highlights, Dart handling no card taps: Dart hears it and the SDK opens the product.
        server.livestreams.host.highlightProduct("ls-cooking-live", "prod-pan")
        // The highlighted product appears as the strip's only child, which is clicked once it is
        // shown.
        val strip = player.findViewById<RecyclerView>(LiveR.id.highlightProductsView)
        until { strip.isShown && strip.childCount == 1 }
        strip.getChildAt(0).performClick()
        // Returns "" for a view that is missing or hidden, so the waits only match text a user can
        // see.
        fun shown(id: Int) = player.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString().orEmpty()
        // Waits for both effects of the tap: Dart hears productClick, and the SDK opens the
        // product page showing its name.
        until { engine.messenger.toDart.any { it.call.method == "productClick" } && shown(ShoppingR.id.tv_product_name).startsWith("Cast iron pan 28 cm") }
        val tap = engine.messenger.toDart.single { it.call.method == "productClick" }.call
        // Dart receives the external product and unit ids, not the prod-pan id the host
        // highlighted, together with the livestream's id as videoId.
        assertEquals(listOf("ext-pan-28", "ext-pan-28-u1", "https://shop.video-platform.example/pan-28", "ls-cooking-live"),
            listOf(tap.argument<String>("productId"), tap.argument<String>("unitId"), tap.argument<String>("url"),
                tap.argument<Map<String, Any?>>("video")!!["videoId"]))

        // Dart answers the last hydration the SDK asked for, its currency code in lowercase: the product shows Dart's values.
        val asked = engine.messenger.toDart.last { it.call.method == "updateProductDetails" }
        // last is used because hydration may be requested more than once; only the newest request
        // is answered, and it asks for the external id.
        assertEquals(listOf("ext-pan-28"), asked.call.argument<List<String>>("productIds"))
        // Calling success on the recorded call answers the SDK's pending hydration request with
        // Dart's product.
        asked.success(listOf(mapOf("productId" to "ext-pan-28", "name" to "Pan from Dart",
            "variant" to listOf(mapOf("id" to "ext-pan-28-u1", "price" to 39.5, "currency" to "eur")))))
        until { shown(ShoppingR.id.tv_product_name).startsWith("Pan from Dart") }
        // The lowercase "eur" still resolves to the euro, and 39.5 is shown with two decimals as
        // "€39.50".
        assertEquals("€39.50", shown(ShoppingR.id.tv_price))
    }
}
