/*
 * Creates video feed platform views with the current activity, the view id, the props map, the
 * messenger and the SDK module channel.
 */
package com.torbedex.bridge.flutter.factory

import android.app.Activity
import android.content.Context
import com.torbedex.bridge.flutter.platformview.FWVideoFeedPlatformView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Makes the fw.fondor.view/video_feed views from their props maps. */
class FWVideoFeedPlatformViewFactory(
    private val binaryMessenger: BinaryMessenger,
    private val sdkChannel: MethodChannel,
    private val activity: () -> Activity?,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * The props map may hold null values. If the plugin is not attached to an activity, create
     * throws IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView = FWVideoFeedPlatformView(
        activity() ?: error("The plugin is not attached to an activity"), viewId, args as Map<String, Any?>?, binaryMessenger, sdkChannel)
}
