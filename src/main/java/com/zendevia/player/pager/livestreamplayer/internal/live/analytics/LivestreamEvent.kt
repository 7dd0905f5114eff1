/*
 * Defines the closed set of viewer-side livestream analytics events; only the highlighted-product
 * click carries data, namely its store id and currency code.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.analytics

internal sealed interface LivestreamEvent {
    object StartActiveWatch : LivestreamEvent
    object SendHeart : LivestreamEvent
    object SendChat : LivestreamEvent
    object CountDownImpression : LivestreamEvent
    object CountDownAddToCalendarClicked : LivestreamEvent

    class ClickedHighlightedProduct(
        val businessStoreId: String,
        val currencyCode: String
    ) : LivestreamEvent
}
