/*
 * Holds the options screen's title and rows; the mapper emits an empty title and list when there
 * is nothing to show.
 */
package com.zendevia.shopping.internal.productoptions

internal data class ProductOptionsState(
    val title: String,
    val items: List<ProductOptionItem>
)
