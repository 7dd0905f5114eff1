package com.torbedex.bridge.models.enums

/**
 * How a CTA delay value is read: seconds, or percent of the video.
 * rawValue is the name on the Dart side.
 */
enum class FWCtaDelayType(val rawValue: String) {
    Constant("constant"),
    Percentage("percentage");

    companion object {
        fun fromValue(value: String): FWCtaDelayType? = entries.firstOrNull { it.rawValue == value }
    }
}
