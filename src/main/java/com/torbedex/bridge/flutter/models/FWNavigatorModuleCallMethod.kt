/*
 * Lists the method names used on the navigator module channel, each constant keeping its wire
 * string in rawValue.
 */
package com.torbedex.bridge.flutter.models

enum class FWNavigatorModuleCallMethod(val rawValue: String) {

    PushNativeContainer("pushNativeContainer"),
    PopNativeContainer("popNativeContainer"),
    CanPopNativeContainer("canPopNativeContainer"),
    StartFloatingPlayer("startFloatingPlayer"),
    StopFloatingPlayer("stopFloatingPlayer")
}
