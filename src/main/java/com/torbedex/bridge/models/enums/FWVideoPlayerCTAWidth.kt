package com.torbedex.bridge.models.enums

/**
 * Width of the player's CTA button.
 * rawValue is the name on the Dart side.
 */
enum class FWVideoPlayerCTAWidth(val rawValue: String) {
    FullWidth("fullWidth"),
    Compact("compact"),
    SizeToFit("sizeToFit");

    companion object {
        fun fromValue(value: String): FWVideoPlayerCTAWidth? = entries.firstOrNull { it.rawValue == value }
    }
}
