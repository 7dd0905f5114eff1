/*
 * Holds the wire names of the platform channels used between the Flutter side and this bridge.
 */
package com.torbedex.bridge.flutter.models

enum class FWChannelName(val rawValue: String) {

    TorbeDexModule("fw.fondor.channel/firework_sdk_module"),
    FireworkVideoFeed("fw.fondor.channel/video_feed_(viewId)"),
    FireworkShoppingModule("fw.fondor.channel/shopping_module"),
    FireworkLiveStreamModule("fw.fondor.channel/live_stream_module"),
    FireworkNavigatorModule("fw.fondor.channel/fw_navigator_module"),
    /**
     * The story block view replaces (viewId) with its view id, so view 7 gets
     * fw.fondor.channel/story_block_7.
     */
    FireworkStoryBlock("fw.fondor.channel/story_block_(viewId)")
}
