package com.torbedex.bridge.models.enums

/**
 * The word on the ad badge.
 * rawValue is the name on the Dart side.
 */
enum class FWBadgeTextType(val rawValue: String) {
    Ad("ad"),
    Sponsored("sponsored");

    companion object {
        fun fromValue(value: String): FWBadgeTextType? = entries.firstOrNull { it.rawValue == value }
    }
}
