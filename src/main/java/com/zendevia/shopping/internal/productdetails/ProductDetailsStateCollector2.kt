package com.zendevia.shopping.internal.productdetails

internal class ProductDetailsStateCollector2(private val viewModel: ProductDetailsFragment) {

    suspend fun collectUiState() {
        // Suspends while collecting and hands each UI state to ProductListCollector.
        viewModel.viewModelLazy.value.uiState.collect(
            collector = ProductListCollector(viewModel)
        )
    }
}
