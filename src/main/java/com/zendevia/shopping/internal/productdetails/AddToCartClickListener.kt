package com.zendevia.shopping.internal.productdetails

import android.view.View

internal class AddToCartClickListener(
    private val adapter: ProductDetailsAdapter,
    private val item: ProductDetailsItem
) : (View) -> Unit {
    /**
     * This assumes the adapter's callbacks is a ProductDetailsFragment and the item is a
     * ProductDetailsAttributeItem; any other type throws ClassCastException.
     */
    override fun invoke(v: View) {
        (with(adapter.callbacks as ProductDetailsFragment) {
            viewModelLazy.value.sharedState.selectOption(
                (item as ProductDetailsAttributeItem).attribute
            )
        })
    }
}
