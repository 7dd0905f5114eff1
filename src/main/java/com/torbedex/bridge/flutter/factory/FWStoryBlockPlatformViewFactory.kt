/*
 * Creates story block platform views, giving each the plugin's current activity, the view id, its
 * props map and the messenger.
 */
package com.torbedex.bridge.flutter.factory

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.torbedex.bridge.flutter.platformview.FWStoryBlockPlatformView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Makes the fw.fondor.view/story_block views from their props maps; the activity holds their fragments. */
class FWStoryBlockPlatformViewFactory(
    private val binaryMessenger: BinaryMessenger,
    private val activity: () -> Activity?,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * The current activity must be a FragmentActivity. The props map may be null, and because it
     * is cast unchecked its values are typed only when read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView = FWStoryBlockPlatformView(
        activity() as FragmentActivity, viewId, args as Map<String, Any>?, binaryMessenger)
}
