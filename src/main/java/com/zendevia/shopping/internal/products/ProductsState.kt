/*
 * Holds the product rows for the list, as emitted by ProductsMappingCollector.
 */
package com.zendevia.shopping.internal.products

internal data class ProductsState(
    val productsItems: List<ProductListItem>,
)
