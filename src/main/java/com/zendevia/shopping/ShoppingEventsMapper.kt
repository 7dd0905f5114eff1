/*
 * Translates a ShoppingEvent, taken as the extension receiver, into the matching
 * TrackingEvent.VisitorEvent.Shopping event. Each branch turns the given feedElement into a
 * playable with toPlayable(). It passes that playable on with playId and feedElementPayload, and
 * adds the fields carried by that event subtype. The when has no else branch, so it must cover
 * every ShoppingEvent subtype, and a new subtype will not compile until a branch is added here.
 * Event names mostly match one to one, but a CTA button click is reported as AddToCart.
 */
package com.zendevia.shopping

import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.uikit.toPlayable

object ShoppingEventsMapper {
    /**
     * Called on the event to convert; the three parameters describe the feed item being shown and
     * are copied into whichever tracking event is built.
     */
    fun ShoppingEvent.toTrackingEvent(
        feedElement: FeedElement,
        playId: String,
        feedElementPayload: Map<String, Any>
    ): TrackingEvent.VisitorEvent.Shopping = when (this) {
        is ShoppingEvent.ProductListImpression -> {
            // This branch builds a list-level event: its payload comes from productListPayload and
            // productPayload is set to null, unlike the per-product branches below.
            val playable = feedElement.toPlayable()
            TrackingEvent.VisitorEvent.Shopping.CreateProductListItemImpression(
                playable = playable,
                playId = playId,
                feedItemPayload = feedElementPayload,
                productListPayload = productListPayload,
                productPayload = null
            )
        }

        is ShoppingEvent.ProductCardImpression -> {
            val playable = feedElement.toPlayable()
            TrackingEvent.VisitorEvent.Shopping.ProductCardImpression(
                playable,
                playId,
                productPayload,
                feedElementPayload
            )
        }

        is ShoppingEvent.HighLightProductCardImpression -> {
            val playable = feedElement.toPlayable()
            TrackingEvent.VisitorEvent.Shopping.HighLightProductCardImpression(
                playable,
                playId,
                productPayload,
                feedElementPayload
            )
        }

        is ShoppingEvent.CtaButtonClick -> {
            val playable = feedElement.toPlayable()
            // A CTA button click becomes an AddToCart event, which also records the drawer state,
            // the unit URL and the CTA label.
            TrackingEvent.VisitorEvent.Shopping.AddToCart(
                playable,
                playId,
                productPayload,
                feedElementPayload,
                drawerState,
                unitUrl,
                ctaLabel,
            )
        }

        is ShoppingEvent.ClickPdpLink -> {
            val playable = feedElement.toPlayable()
            // Besides the shared fields, records the event's drawerState and the PDP url.
            TrackingEvent.VisitorEvent.Shopping.ClickPdpLink(
                playable,
                playId,
                productPayload,
                feedElementPayload,
                drawerState,
                url
            )
        }

        is ShoppingEvent.ClickProductCart -> {
            val playable = feedElement.toPlayable()
            // ClickProductCart maps to ClickProductCard.
            TrackingEvent.VisitorEvent.Shopping.ClickProductCard(
                playable,
                playId,
                productPayload,
                feedElementPayload,
                isCustomProductCard = isCustomProductCard,
            )
        }

        is ShoppingEvent.ClickProductListItem -> {
            val playable = feedElement.toPlayable()
            // A product list item click carries a single productPayload, while the list impression
            // above carries productListPayload.
            TrackingEvent.VisitorEvent.Shopping.ClickProductListItem(
                playable,
                playId,
                productPayload,
                feedElementPayload
            )
        }

        is ShoppingEvent.ClickShoppingBag -> {
            val playable = feedElement.toPlayable()
            TrackingEvent.VisitorEvent.Shopping.ClickShoppingBag(
                playable,
                playId,
                productPayload,
                feedElementPayload
            )
        }

        is ShoppingEvent.ClickShoppingCart -> {
            val playable = feedElement.toPlayable()
            TrackingEvent.VisitorEvent.Shopping.ClickShoppingCart(
                playable,
                playId,
                productPayload,
                feedElementPayload
            )
        }

        is ShoppingEvent.DismissProductSummary -> {
            val playable = feedElement.toPlayable()
            // Also passes on the drawerState carried by the dismiss event.
            TrackingEvent.VisitorEvent.Shopping.DismissProductSummary(
                playable,
                playId,
                productPayload,
                feedElementPayload,
                drawerState,
            )
        }

        is ShoppingEvent.ProductDetailsImpression -> {
            val playable = feedElement.toPlayable()
            TrackingEvent.VisitorEvent.Shopping.ProductDetailsImpression(
                playable,
                playId,
                productPayload,
                feedElementPayload
            )
        }
    }
}
