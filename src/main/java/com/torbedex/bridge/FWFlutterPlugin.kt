/*
 * Connects a Flutter engine to the SDK. On engine attach it opens the four module method channels
 * and registers three platform view factories. Each channel's handler is built around that same
 * channel, so it can also send to Dart. Handlers and factories that need an activity get a lambda
 * that reads the activity field at call time; the ActivityAware callbacks set and clear that
 * field, so a null result is possible. On engine detach the channel handlers are removed.
 */
package com.torbedex.bridge

import android.app.Activity
import com.torbedex.bridge.flutter.factory.FWLoadingPlatformViewFactory
import com.torbedex.bridge.flutter.factory.FWStoryBlockPlatformViewFactory
import com.torbedex.bridge.flutter.factory.FWVideoFeedPlatformViewFactory
import com.torbedex.bridge.flutter.handler.FWLiveStreamModuleHandler
import com.torbedex.bridge.flutter.handler.FWNavigatorModuleHandler
import com.torbedex.bridge.flutter.handler.FWSdkModuleHandler
import com.torbedex.bridge.flutter.handler.FWShoppingModuleHandler
import com.torbedex.bridge.flutter.models.FWChannelName
import com.torbedex.bridge.flutter.models.FWViewTypeId
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

/**
 * The class the Flutter engine loads: it answers the module channels and registers the platform
 * views; the views are made in the activity the plugin is attached to.
 */
class FWFlutterPlugin : FlutterPlugin, ActivityAware {
    /**
     * Null before the first activity attach, during a configuration change and after detach. The
     * lambdas handed out read it each time they run.
     */
    private var activity: Activity? = null
    private val channels = mutableListOf<MethodChannel>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Builds a channel, gives it the handler made from that same channel, and records it for
        // onDetachedFromEngine.
        fun channel(name: FWChannelName, handler: (MethodChannel) -> MethodChannel.MethodCallHandler) =
            MethodChannel(binding.binaryMessenger, name.rawValue).also {
                it.setMethodCallHandler(handler(it))
                channels += it
            }
        // Item clicks of the video feeds go to Dart on the SDK module's channel.
        val sdkChannel = channel(FWChannelName.TorbeDexModule) { FWSdkModuleHandler(binding.applicationContext, it) { activity } }
        channel(FWChannelName.FireworkShoppingModule, ::FWShoppingModuleHandler)
        channel(FWChannelName.FireworkLiveStreamModule, ::FWLiveStreamModuleHandler)
        // The navigator handler takes no channel.
        channel(FWChannelName.FireworkNavigatorModule) { FWNavigatorModuleHandler() }
        val views = binding.platformViewRegistry
        views.registerViewFactory(FWViewTypeId.FireworkLoading.rawValue, FWLoadingPlatformViewFactory { activity })
        views.registerViewFactory(FWViewTypeId.FireworkVideoFeed.rawValue, FWVideoFeedPlatformViewFactory(binding.binaryMessenger, sdkChannel) { activity })
        views.registerViewFactory(FWViewTypeId.FireworkStoryBlock.rawValue, FWStoryBlockPlatformViewFactory(binding.binaryMessenger) { activity })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Once the handlers are cleared, Dart's calls on these channels no longer reach them.
        channels.forEach { it.setMethodCallHandler(null) }
        channels.clear()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}
