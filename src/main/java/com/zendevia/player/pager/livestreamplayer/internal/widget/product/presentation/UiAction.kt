/*
 * Events sent to the screen; a click carries the full product.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import com.zendevia.common.product.Product

sealed class UiAction {
    data class OnProductClicked(val product: Product) : UiAction()
}
