package com.torbedex.bridge.models.enums

/**
 * How the player fits a video: whole, or filling the screen.
 * rawValue is the name on the Dart side.
 */
enum class FWPlayerStyle(val rawValue: String) {
    Fit("fit"),
    Full("full");

    companion object {
        fun fromValue(value: String): FWPlayerStyle? = entries.firstOrNull { it.rawValue == value }
    }
}
