/*
 * Forwards each emitted product list to the UI as an UpdateShoppingProducts action, without
 * storing it in the view model.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.FlowCollector

internal class ShoppingProductsCollector(private val viewModel: LiveViewModel) : FlowCollector<List<Product>> {

    override suspend fun emit(value: List<Product>) {
        viewModel.sendUiAction(LiveUiAction.UpdateShoppingProducts(value))
    }
}
