package com.zendevia.shopping.internal.productdetails

internal class ProductDetailsEventCollector(private val viewModel: ProductDetailsFragment) {

    suspend fun collectEvents() {
        // Suspends while collecting and hands each event to ProductListCollector's counterpart,
        // ScrollCollector.
        viewModel.viewModelLazy.value.events.collect(
            collector = ScrollCollector(viewModel)
        )
    }
}
