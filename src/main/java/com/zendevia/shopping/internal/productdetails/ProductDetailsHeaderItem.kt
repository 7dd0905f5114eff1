package com.zendevia.shopping.internal.productdetails

import com.zendevia.common.product.ProductImage

import com.zendevia.shopping.ShoppingTheme

/**
 * This class represents a Header item in the product details view.
 *
 * @param id A unique string identifier for the item. Used for reusing Views in RecyclerView.
 * @param productImages The list of photos of the product.
 * @param imagePosition The position of the image in the gallery.
 * @param theme The theme of the product details.
 * @param hasKeyMoment Whether the product has a key moment.
 * @param onKeyMomentClicked The listener to be called when the key moment is clicked.
 */
internal data class ProductDetailsHeaderItem(
    override val id: String,
    val productImages: List<ProductImage>,
    val imagePosition: Int,
    val theme: ShoppingTheme,
    val hasKeyMoment: Boolean,
    val onKeyMomentClicked: (() -> Unit)?,
) : ProductDetailsItem
