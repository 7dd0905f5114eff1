package com.torbedex.bridge.models.enums

/**
 * Light or dark look of the livestream countdown.
 * rawValue is the name on the Dart side.
 */
enum class FWAppearanceMode(val rawValue: String) {
    Light("light"),
    Dark("dark");

    companion object {
        fun fromValue(value: String): FWAppearanceMode? = entries.firstOrNull { it.rawValue == value }

        fun toValue(value: FWAppearanceMode?): String? = value?.rawValue
    }
}
