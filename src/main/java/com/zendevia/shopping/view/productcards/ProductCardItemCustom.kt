/*
 * Card item that wraps ProductCardDetails. Its productId is read from those details each time.
 */
package com.zendevia.shopping.view.productcards

data class ProductCardItemCustom(
    val productCardDetails: ProductCardDetails,
    override val onItemClick: (position: Int) -> Unit,
) : ProductCardItem {
    override val productId: String
        get() = productCardDetails.productId
}
