/*
 * Sealed set of replay events, so every new subtype must be handled by the mapper's exhaustive
 * when.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.analytics

internal sealed interface ReplayEvent {

    class ClickedHighlightedProduct(
        val businessStoreId: String,
        val currencyCode: String
    ) : ReplayEvent
}
