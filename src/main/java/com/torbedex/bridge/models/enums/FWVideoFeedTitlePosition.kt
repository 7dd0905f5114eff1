package com.torbedex.bridge.models.enums

/**
 * Where a feed item's title sits.
 * rawValue is the name on the Dart side.
 */
enum class FWVideoFeedTitlePosition(val rawValue: String) {
    Nested("nested"),
    Stacked("stacked");

    companion object {
        fun fromValue(value: String): FWVideoFeedTitlePosition? = entries.firstOrNull { it.rawValue == value }
    }
}
