/*
 * Lists the shopping module channel's method names, covering init, cart icon and count, link
 * button, product info and card taps, and the CTA loader; rawValue is the string carried in the
 * call.
 */
package com.torbedex.bridge.flutter.models

enum class FWShoppingModuleCallMethod(val rawValue: String) {

    Init("init"),
    SetCartIconVisible("setCartIconVisible"),
    SetCartItemCount("setCartItemCount"),
    SetCustomClickLinkButtonEnabled("setCustomClickLinkButtonEnabled"),
    SetProductInfoViewConfiguration("setProductInfoViewConfiguration"),
    SetCustomTapProductCardEnabled("setCustomTapProductCardEnabled"),
    ShowShoppingCTALoader("showShoppingCTALoader"),
    CompleteShoppingCTAHandlingProcess("completeShoppingCTAHandlingProcess")
}
