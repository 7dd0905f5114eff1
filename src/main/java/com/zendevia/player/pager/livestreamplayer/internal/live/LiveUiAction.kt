/*
 * Sealed set of one-shot commands from the live view model to its page. Some control the
 * livestream player and the rest the shopping overlay and product attachment.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.product.Product

/** One-off orders from LiveViewModel to the live page: the engine, and the shopping overlay. */
internal sealed interface LiveUiAction {
    /**
     * The provider info identifies the stream to play, and startMuted decides whether playback
     * begins without sound.
     */
    data class StartLivestreamPlayer(val providerInfo: LivestreamProviderInfo, val startMuted: Boolean) : LiveUiAction
    object StopLivestreamPlayer : LiveUiAction
    /**
     * Hands the overlay the products to show before it is opened.
     */
    data class PrepareShopping(val products: List<Product>) : LiveUiAction
    object RequestShoppingHydration : LiveUiAction
    object ShowShoppingOverlay : LiveUiAction
    data class ShowShoppingProductDetails(val product: Product) : LiveUiAction
    /**
     * Replaces the products already given to the shopping overlay.
     */
    data class UpdateShoppingProducts(val products: List<Product>) : LiveUiAction
    object HideProductsAttachment : LiveUiAction
    /**
     * hasProducts tells the page whether there are attached products to show.
     */
    data class ShowProductsAttached(val hasProducts: Boolean) : LiveUiAction
}
