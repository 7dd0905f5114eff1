package com.torbedex.bridge

import android.app.Activity
import com.torbedex.bridge.flutter.factory.FWLoadingPlatformViewFactory
import com.torbedex.bridge.flutter.handler.FWLiveStreamModuleHandler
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
    private var activity: Activity? = null
    private val channels = mutableListOf<MethodChannel>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        fun channel(name: FWChannelName, handler: (MethodChannel) -> MethodChannel.MethodCallHandler) =
            MethodChannel(binding.binaryMessenger, name.rawValue).also {
                it.setMethodCallHandler(handler(it))
                channels += it
            }
        channel(FWChannelName.FireworkShoppingModule, ::FWShoppingModuleHandler)
        channel(FWChannelName.FireworkLiveStreamModule, ::FWLiveStreamModuleHandler)
        binding.platformViewRegistry.registerViewFactory(FWViewTypeId.FireworkLoading.rawValue, FWLoadingPlatformViewFactory { activity })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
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
