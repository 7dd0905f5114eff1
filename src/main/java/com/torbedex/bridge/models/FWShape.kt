package com.torbedex.bridge.models

/**
 * Shape of a player button.
 * rawValue is the name on the Dart side.
 */
enum class FWShape(val rawValue: String) {
    ROUND_RECTANGLE("roundRectangle"),
    OVAL("oval");

    companion object {
        fun fromValue(value: String): FWShape? = entries.firstOrNull { it.rawValue == value }
    }
}
