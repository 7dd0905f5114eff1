package com.torbedex.bridge.models.enums

/**
 * Where a feed's videos come from.
 * rawValue is the name on the Dart side.
 */
enum class FWVideoFeedSource(val rawValue: String) {
    Discover("discover"),
    Channel("channel"),
    DynamicContent("dynamicContent"),
    HashtagPlaylist("hashtagPlaylist"),
    Playlist("playlist"),
    ShareUrl("shareUrl"),
    Sku("sku"),
    SingleContent("singleContent");

    companion object {
        fun fromValue(value: String): FWVideoFeedSource? = entries.firstOrNull { it.rawValue == value }
    }
}
