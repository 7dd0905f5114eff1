/*
 * Collects nullable ShoppingState values and re-emits each one as a ProductDetailsState to the
 * wrapped upstream collector, building the items from the view model's view options and locale.
 */
package com.zendevia.shopping.internal.productdetails

import com.zendevia.shopping.internal.shared.ShoppingState
import kotlinx.coroutines.flow.FlowCollector

internal class ProductStateMapper(
    private val upstream: FlowCollector<ProductDetailsState>,
    private val viewModel: ProductDetailsViewModel,
) : FlowCollector<ShoppingState?> {
    override suspend fun emit(value: ShoppingState?) {
        // A null state still produces an emission, with an empty item list.
        val state = if (value == null) {
            ProductDetailsState(items = emptyList())
        } else {
            // The locale is read again on every emission.
            val locale = viewModel.localeProvider.getLocale()
            ProductDetailsState(
                items = ProductDetailsViewModel.buildItems(
                    viewModel,
                    value,
                    viewModel.viewOptions,
                    locale,
                ),
            )
        }
        upstream.emit(state)
    }
}
