/*
 * Builds a ProductAdapter from the fragment's lazily resolved image loader, with the fragment
 * itself as its view.
 */
package com.zendevia.shopping.internal.products

internal class ProductsAdapterFactory(
    private val fragment: ProductsFragment,
) : () -> ProductAdapter {
    override fun invoke(): ProductAdapter {
        return ProductAdapter(
            fragment.imageLoader,
            fragment,
        )
    }
}
