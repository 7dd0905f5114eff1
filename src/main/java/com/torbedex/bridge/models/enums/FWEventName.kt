package com.torbedex.bridge.models.enums

/**
 * Methods on the SDK module channel that carry SDK events to Dart.
 * rawValue is the name on the Dart side.
 */
enum class FWEventName(val rawValue: String) {
    SDKInit("sdkInit"),
    VideoFeedClick("videoFeedClick"),
    VideoPlayback("videoPlayback"),
    LiveStream("liveStream"),
    LiveStreamChat("liveStreamChat"),
    CustomCTAClick("customCTAClick")
}
