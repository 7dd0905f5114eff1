package com.zendevia.shopping.internal.productdetails

/**
 * One row of the product details list; rows with the same [id] are the same row.
 */
internal sealed interface ProductDetailsItem {
    val id: String
}
