/*
 * Highlight changes as events: one product or a batch highlighted or unhighlighted, or a Reset
 * with the full current set. Because the hierarchy is sealed, a when expression over these events
 * is checked for exhaustiveness, so a new subtype must be handled there.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model

import com.zendevia.common.livestream.LivestreamProduct

internal sealed interface HighlightProductEvent {
    sealed interface SingleProduct : HighlightProductEvent {
        val product: LivestreamProduct

        data class Highlighted(override val product: LivestreamProduct) : SingleProduct
        data class UnHighlighted(override val product: LivestreamProduct) : SingleProduct
    }

    sealed interface MultipleProduct : HighlightProductEvent {
        val products: List<LivestreamProduct>

        data class Highlighted(override val products: List<LivestreamProduct>) : MultipleProduct
        data class UnHighlighted(override val products: List<LivestreamProduct>) : MultipleProduct
    }

    /** The whole highlighted set, as it is now. */
    data class Reset(val highlightProducts: List<LivestreamProduct>) : HighlightProductEvent
}
