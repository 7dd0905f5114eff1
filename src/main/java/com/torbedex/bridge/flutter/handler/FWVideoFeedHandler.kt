/*
 * Forwards Dart's calls for one video feed view to its FWVideoFeedPlatformView and replies once
 * per call.
 */
package com.torbedex.bridge.flutter.handler

import com.torbedex.bridge.flutter.models.FWVideoFeedCallMethod
import com.torbedex.bridge.flutter.platformview.FWVideoFeedPlatformView
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** A video feed view's channel: Dart's calls reach its platform view. */
class FWVideoFeedHandler(private val platformView: FWVideoFeedPlatformView) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (FWVideoFeedCallMethod.values().firstOrNull { it.rawValue == call.method }) {
            // Both configuration calls store their arguments under a props key, and
            // setConfiguration rebuilds the feed view.
            FWVideoFeedCallMethod.SetVideoFeedConfiguration -> platformView.setConfiguration("feedConfig", call.arguments)
            FWVideoFeedCallMethod.SetVideoPlayerConfiguration -> platformView.setConfiguration("playerConfig", call.arguments)
            FWVideoFeedCallMethod.Refresh -> platformView.refresh()
            // An argument that is not a Number throws ClassCastException before any reply.
            FWVideoFeedCallMethod.SetMarginRight -> platformView.setMarginRight(call.arguments as Number)
            // Unknown names return notImplemented instead of success.
            null -> return result.notImplemented()
        }
        result.success(null)
    }
}
