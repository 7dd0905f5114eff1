package com.zendevia.common.product

import java.io.Serializable

/**
 * An image of a product or of one of its units; [position] orders a product's images.
 */
data class ProductImage(
    val id: String,
    val url: String,
    val position: Int?,
) : Serializable
