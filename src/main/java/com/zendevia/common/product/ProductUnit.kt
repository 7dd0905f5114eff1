package com.zendevia.common.product

import java.io.Serializable

/**
 * A variant of a product that can be bought, with its own price, options and image. [id] is the
 * host's id of the unit and [internalId] the platform's.
 */
data class ProductUnit @JvmOverloads constructor(
    val id: String?,
    val internalId: String,
    val name: String?,
    val price: Money,
    val originalPrice: Money?,
    val url: String,
    val options: List<ProductUnitOption>,
    val image: ProductImage?,
    val isAvailable: Boolean = true,
) : Serializable
