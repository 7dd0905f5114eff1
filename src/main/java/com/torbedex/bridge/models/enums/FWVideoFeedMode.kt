package com.torbedex.bridge.models.enums

/**
 * Layout of a video feed.
 * rawValue is the name on the Dart side.
 */
enum class FWVideoFeedMode(val rawValue: String) {
    Row("row"),
    Column("column"),
    Grid("grid");

    companion object {
        fun fromValue(value: String): FWVideoFeedMode? = entries.firstOrNull { it.rawValue == value }
    }
}
