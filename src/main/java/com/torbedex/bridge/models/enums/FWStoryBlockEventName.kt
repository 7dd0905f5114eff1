package com.torbedex.bridge.models.enums

/**
 * Methods on a story block's channel that carry its events to Dart.
 * rawValue is the name on the Dart side.
 */
enum class FWStoryBlockEventName(val rawValue: String) {
    StoryBlockLoadFinished("storyBlockLoadFinished"),
    StoryBlockEmpty("storyBlockEmpty"),
    StoryBlockGetFeedId("storyBlockGetFeedId"),
    StoryBlockPdpVisibilityChange("storyBlockPdpVisibilityChange")
}
