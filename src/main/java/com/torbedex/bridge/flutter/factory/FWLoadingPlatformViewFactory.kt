/*
 * Creates the loading platform views that Flutter asks for, reading the plugin's current activity
 * through the lambda on each create.
 */
package com.torbedex.bridge.flutter.factory

import android.app.Activity
import android.content.Context
import com.torbedex.bridge.flutter.platformview.FWLoadingPlatformView
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Makes the fw.fondor.view/loading views in the activity the plugin is attached to. */
class FWLoadingPlatformViewFactory(private val activity: () -> Activity?) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * The context and args that Flutter passes are unused. With no activity attached, create
     * throws IllegalStateException.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        FWLoadingPlatformView(activity() ?: error("The plugin is not attached to an activity"), viewId)
}
