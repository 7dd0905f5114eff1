/*
 * Stores each updated product list in the view model's products value and tells the UI to refresh
 * its shopping products.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateProductsCollector(private val viewModel: LiveViewModel) : FlowCollector<List<Product>> {

    override suspend fun emit(value: List<Product>) {
        viewModel.logger.d(viewModel.streamable.id + " - Received livestream update products changes - products: " + value)
        viewModel.products.value = value
        // Shopping is prepared from these products only when the streamable itself came with no
        // products; the prepare action is sent before the update.
        if (viewModel.streamable.products.isEmpty()) {
            viewModel.sendUiAction(LiveUiAction.PrepareShopping(value))
        }
        viewModel.sendUiAction(LiveUiAction.UpdateShoppingProducts(value))
    }
}
