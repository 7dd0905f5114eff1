package com.zendevia.shopping.internal.productdetails

/**
 * This class represents the state of the product details view. It contains
 * the list of product details items to be displayed in the view.
 */
internal data class ProductDetailsState(
    val items: List<ProductDetailsItem>,
)
