package com.zendevia.example

import android.app.Activity
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.torbedex.bridge.FWFlutterPlugin
import com.torbedex.bridge.FWInitializationProvider
import com.torbedex.bridge.flutter.models.FWChannelName
import com.torbedex.bridge.flutter.models.FWViewTypeId
import io.flutter.plugin.common.MethodChannel
import io.flutter.standin.StandInEngine
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * A Flutter app on the SDK through the bridge, run as ExampleRun runs the host app (screens, PNGs,
 * -Dtaps): the Flutter stand-in does the engine's part and no more. It attaches the bridge's plugin
 * to the app's activity, calls init and openVideoPlayer on the SDK channel and init on the shopping
 * channel as Dart does, and makes a video feed and a story block platform view from props maps. Each
 * step also prints Dart's answers and the calls the bridge sent to Dart.
 */
class FlutterExampleRun : ExampleRun() {
    init {
        // Android creates the SDK's manifest provider before the app's first activity.
        Robolectric.setupContentProvider(FWInitializationProvider::class.java)
    }
    private val engine = StandInEngine()
    private var told = 0

    override fun start(): ActivityController<out Activity> = Robolectric.buildActivity(FragmentActivity::class.java).setup().also {
        val activity = it.get()
        engine.attach(FWFlutterPlugin(), activity)
        dart(FWChannelName.TorbeDexModule, "init", mapOf("clientId" to ExampleActivity.CLIENT_ID))
        dart(FWChannelName.FireworkShoppingModule, "init", null)
        dart(FWChannelName.TorbeDexModule, "openVideoPlayer", mapOf("source" to "channel", "id" to ExampleActivity.CHANNEL_ID))
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(column)
        listOf(
            FWViewTypeId.FireworkVideoFeed to mapOf("source" to "discover", "mode" to "row"),
            FWViewTypeId.FireworkStoryBlock to mapOf("source" to "channel", "id" to ExampleActivity.STORIES_CHANNEL_ID),
        ).forEachIndexed { id, (type, props) ->
            column.addView(engine.platformViews.create(activity, type.rawValue, id, props).view, LinearLayout.LayoutParams(-1, 0, 1f + id))
        }
    }

    private fun dart(channel: FWChannelName, method: String, arguments: Any?) =
        engine.messenger.invokeFromDart(channel.rawValue, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) = println("  Dart's $method: success $result")
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = println("  Dart's $method: $errorCode $errorMessage")
            override fun notImplemented() = println("  Dart's $method: not implemented")
        })

    override fun report() = engine.messenger.toDart.drop(told).forEach {
        told++
        println("  to Dart: ${it.channel} ${it.call.method} ${it.call.arguments ?: ""}".take(160))
    }
}
