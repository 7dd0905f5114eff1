/*
 * Lists the method names used on a video feed view's channel, each by its wire string.
 */
package com.torbedex.bridge.flutter.models

enum class FWVideoFeedCallMethod(val rawValue: String) {
    SetVideoFeedConfiguration("setVideoFeedConfiguration"),
    SetVideoPlayerConfiguration("setVideoPlayerConfiguration"),
    Refresh("refresh"),
    SetMarginRight("setMarginRight")
}
