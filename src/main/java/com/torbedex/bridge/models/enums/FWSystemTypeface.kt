package com.torbedex.bridge.models.enums

/**
 * A typeface by name: a system one, or, for a custom font, the asset of that name.
 * rawValue is the name on the Dart side.
 */
enum class FWSystemTypeface(val rawValue: String) {
    Default("default"),
    DefaultBold("defaultBold"),
    SansSerif("sansSerif"),
    Serif("serif"),
    Monospace("monospace");

    companion object {
        fun fromValue(value: String): FWSystemTypeface? = entries.firstOrNull { it.rawValue == value }

        fun toValue(value: FWSystemTypeface?): String? = value?.rawValue
    }
}
