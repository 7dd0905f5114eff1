package com.torbedex.bridge.models.enums

/**
 * Whose logo the player shows.
 * rawValue is the name on the Dart side.
 */
enum class FWVideoPlayerLogoOption(val rawValue: String) {
    Creator("creator"),
    ChannelAggregator("channelAggregator");

    companion object {
        fun fromValue(value: String): FWVideoPlayerLogoOption? = entries.firstOrNull { it.rawValue == value }
    }
}
