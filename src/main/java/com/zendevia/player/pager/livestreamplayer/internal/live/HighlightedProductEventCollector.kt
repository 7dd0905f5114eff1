/*
 * Keeps the view model's highlightedProducts collection in step with a stream of highlight events,
 * adding or removing one or several products per event.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.FlowCollector

internal class HighlightedProductEventCollector(private val viewModel: LiveViewModel) : FlowCollector<HighlightProductEvent> {

    override suspend fun emit(event: HighlightProductEvent) {
        viewModel.logger.d("Observing highlight product event highlightedProductEvent: $event")
        when (event) {
            is HighlightProductEvent.SingleProduct.Highlighted -> viewModel.highlightedProducts.add(event.product)
            is HighlightProductEvent.MultipleProduct.Highlighted -> viewModel.highlightedProducts.addAll(event.products)
            is HighlightProductEvent.Reset -> {
                // A reset replaces the whole collection: clearing first drops any product the
                // reset no longer lists, then its full highlighted set is added.
                viewModel.highlightedProducts.clear()
                viewModel.highlightedProducts.addAll(event.highlightProducts)
            }
            is HighlightProductEvent.SingleProduct.UnHighlighted -> viewModel.highlightedProducts.remove(event.product)
            is HighlightProductEvent.MultipleProduct.UnHighlighted -> viewModel.highlightedProducts.removeAll(event.products)
        }
    }
}
