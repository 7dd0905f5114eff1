/*
 * Lists the method names for the SDK module channel; rawValue holds the exact string carried in a
 * method call, so renaming a constant is harmless only while rawValue stays the same.
 */
package com.torbedex.bridge.flutter.models

enum class FWSdkModuleCallMethod(val rawValue: String) {

    Init("init"),
    MarkInitCalled("markInitCalled"),
    OpenVideoPlayer("openVideoPlayer"),
    SetShareBaseURL("setShareBaseURL"),
    SetAdBadgeConfiguration("setAdBadgeConfiguration"),
    SetCustomCTAClickEnabled("setCustomCTAClickEnabled"),
    SetVideoPlaybackEventEnabled("setVideoPlaybackEventEnabled"),
    ChangeAppLanguage("changeAppLanguage"),
    TrackPurchase("trackPurchase"),
    SetDataTrackingLevel("setDataTrackingLevel")
}
