package com.torbedex.bridge.models.enums

/**
 * Names of the failures sent with the SDK init event.
 * rawValue is the name on the Dart side.
 */
enum class FWSDKInitSubEventName(val rawValue: String) {
    InitFailed("initFailed")
}
