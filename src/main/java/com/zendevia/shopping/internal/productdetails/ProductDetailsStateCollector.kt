/*
 * Collects the view model's shared sideEffectsView flow, passing every value to a
 * ViewModelEventCollector.
 */
package com.zendevia.shopping.internal.productdetails

internal class ProductDetailsStateCollector(
    private val viewModel: ProductDetailsViewModel,
) {
    suspend fun collect() {
        viewModel.sharedState.sideEffectsView
            .collect(ViewModelEventCollector(viewModel))
    }
}
