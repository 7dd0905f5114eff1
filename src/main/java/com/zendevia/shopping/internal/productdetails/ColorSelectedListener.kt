/*
 * Forwards each picked color item to the adapter's onOptionSelected, which decides how the
 * selection applies.
 */
package com.zendevia.shopping.internal.productdetails

import com.zendevia.shopping.internal.productdetails.colorselector.ProductColorItem

internal class ColorSelectedListener(
    private val adapter: ProductDetailsAdapter
) : (ProductColorItem) -> Unit {
    override fun invoke(item: ProductColorItem) {
        adapter.onOptionSelected(item)
    }
}
