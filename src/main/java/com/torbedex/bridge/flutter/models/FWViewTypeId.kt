/*
 * Holds the view type id strings by which the Flutter platform views are identified.
 */
package com.torbedex.bridge.flutter.models

enum class FWViewTypeId(val rawValue: String) {

    FireworkVideoFeed("fw.fondor.view/video_feed"),
    FireworkStoryBlock("fw.fondor.view/story_block"),
    FireworkLoading("fw.fondor.view/loading")
}
