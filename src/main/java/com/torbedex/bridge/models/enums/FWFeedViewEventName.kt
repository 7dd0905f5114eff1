package com.torbedex.bridge.models.enums

/**
 * Methods on a video feed's channel that carry its events to Dart.
 * rawValue is the name on the Dart side.
 */
enum class FWFeedViewEventName(val rawValue: String) {
    VideoFeedLoadFinished("videoFeedLoadFinished"),
    VideoFeedEmpty("videoFeedEmpty"),
    VideoFeedGetFeedId("videoFeedGetFeedId")
}
