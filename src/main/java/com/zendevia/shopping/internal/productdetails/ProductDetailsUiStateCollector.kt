/*
 * Passes the lazily created view model's UI state to a ProductListCollector; collectUiState
 * suspends while collection runs.
 */
package com.zendevia.shopping.internal.productdetails

internal class ProductDetailsUiStateCollector(private val fragment: ProductDetailsFragment) {

    suspend fun collectUiState() {
        fragment.viewModelLazy.value.uiState.collect(
            collector = ProductListCollector(fragment)
        )
    }
}
