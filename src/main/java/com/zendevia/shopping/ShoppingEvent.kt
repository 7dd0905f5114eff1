/*
 * Defines a closed set of shopping interaction events, each carrying product tracking data plus,
 * for some, drawer state, a URL or a CTA label. Because the interface is sealed, exhaustive `when`
 * expressions over ShoppingEvent need no else branch and must handle any added subtype. Most
 * subtypes are data classes with value equality, while ClickShoppingBag and ClickShoppingCart are
 * plain classes compared by identity.
 */
package com.zendevia.shopping

import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping

sealed interface ShoppingEvent {

    /**
     * isCustomProductCard defaults to false, so callers pass it only for custom cards.
     */
    data class ClickProductCart(
        val isCustomProductCard: Boolean = false,
        val productPayload:
            Shopping.ProductPayload,
    ) : ShoppingEvent

    data class ClickProductListItem(
        val isCustomProductCard: Boolean = false,
        val productPayload: Shopping.ProductPayload,
    ) : ShoppingEvent

    /**
     * url is nullable, while the payload and drawer state are always required.
     */
    data class ClickPdpLink(
        val productPayload: Shopping.ProductPayload,
        val drawerState: Shopping.EventTrackingDrawerState,
        val url: String?
    ) : ShoppingEvent

    data class DismissProductSummary(
        val productPayload: Shopping.ProductPayload,
        val drawerState: Shopping.EventTrackingDrawerState,
    ) : ShoppingEvent

    class ClickShoppingBag(
        val productPayload: Shopping.ProductPayload
    ) : ShoppingEvent

    class ClickShoppingCart(
        val productPayload: Shopping.ProductPayload
    ) : ShoppingEvent

    data class CtaButtonClick(
        val productPayload: Shopping.ProductPayload,
        val drawerState: Shopping.EventTrackingDrawerState,
        val unitUrl: String,
        val ctaLabel: Shopping.AddToCart.CtaLabel
    ) : ShoppingEvent

    data class ProductDetailsImpression(
        val productPayload: Shopping.ProductPayload
    ) : ShoppingEvent

    data class ProductCardImpression(
        val productPayload: Shopping.ProductPayload
    ) : ShoppingEvent

    data class HighLightProductCardImpression(
        val productPayload: Shopping.ProductPayload
    ) : ShoppingEvent

    /**
     * Unlike the other events, it carries a list of string-keyed maps instead of one product
     * payload.
     */
    data class ProductListImpression(
        val productListPayload: List<Map<String, Any>>
    ) : ShoppingEvent
}
