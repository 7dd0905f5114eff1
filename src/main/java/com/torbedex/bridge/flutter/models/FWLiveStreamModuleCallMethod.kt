/*
 * Lists the one method name, init, used on the live stream module channel.
 */
package com.torbedex.bridge.flutter.models

enum class FWLiveStreamModuleCallMethod(val rawValue: String) {
    Init("init")
}
