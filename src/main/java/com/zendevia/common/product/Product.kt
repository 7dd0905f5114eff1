package com.zendevia.common.product

import java.io.Serializable

/**
 * A product shown with a video or livestream. [id] is the host's id of the product and
 * [internalId] the platform's. [attributeNames] name the options its units vary in, [unitsImages]
 * holds each unit's image (null for a unit without one) in unit order, and [mainProductImage] is
 * the product's first image by position.
 */
data class Product @JvmOverloads constructor(
    val id: String?,
    val internalId: String,
    val name: String,
    val currency: String,
    val description: String?,
    val attributeNames: List<String>,
    val units: List<ProductUnit>,
    val unitsImages: List<ProductImage?>,
    val images: List<ProductImage>,
    val mainProductImage: ProductImage?,
    val isDisabled: Boolean = false,
    val isAvailable: Boolean = true,
    val hidePrice: Boolean,
    val businessStore: BusinessStore,
) : Serializable
