package com.torbedex.bridge.models.enums

/**
 * What the player does when a video ends.
 * rawValue is the name on the Dart side.
 */
enum class FWVideoCompleteAction(val rawValue: String) {
    Loop("loop"),
    AdvanceToNext("advanceToNext");

    companion object {
        fun fromValue(value: String): FWVideoCompleteAction? = entries.firstOrNull { it.rawValue == value }
    }
}
