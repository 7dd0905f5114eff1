package com.torbedex.bridge

import android.app.Activity
import com.torbedex.bridge.flutter.models.FWChannelName
import com.zendevia.datatracking.TrackingServices
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.shoppingFeatureModule
import io.flutter.plugin.common.MethodChannel
import io.flutter.standin.StandInEngine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
}
