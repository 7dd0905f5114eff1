package com.torbedex.bridge.models.enums

/**
 * Methods on the shopping module channel that carry shopping events to Dart.
 * rawValue is the name on the Dart side.
 */
enum class FWVideoShoppingEventName(val rawValue: String) {
    CtaButtonClick("ctaButtonClick"),
    ProductClick("productClick"),
    UpdateProductDetails("updateProductDetails"),
    ClickCartIcon("clickCartIcon"),
    CustomProductCardTap("customProductCardTap"),
    CustomLinkButtonClick("customLinkButtonClick")
}
