/*
 * Card list item with a product id and a click callback that takes a position.
 */
package com.zendevia.shopping.view.productcards

sealed interface ProductCardItem {
    val productId: String
    val onItemClick: (position: Int) -> Unit
}
