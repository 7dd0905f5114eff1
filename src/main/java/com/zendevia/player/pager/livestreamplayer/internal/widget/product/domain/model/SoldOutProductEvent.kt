/*
 * Sold-out changes as events: one product disabled or enabled, or a Reset listing every disabled
 * product. Because it is sealed, a when expression over them is checked exhaustively.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model

import com.zendevia.common.livestream.LivestreamProduct

internal sealed interface SoldOutProductEvent {
    sealed interface SingleProduct : SoldOutProductEvent {
        val product: LivestreamProduct

        data class Disabled(override val product: LivestreamProduct) : SingleProduct
        data class Enabled(override val product: LivestreamProduct) : SingleProduct
    }

    /** The whole sold-out set, as it is now. */
    data class Reset(val disabledProducts: List<LivestreamProduct>) : SoldOutProductEvent
}
