package com.zendevia.shopping.internal.productdetails

/**
 * This class represents a Description item in the product details view.
 *
 * @param id A unique string identifier for the item. Used for reusing Views in RecyclerView.
 * @param description The description of the product.
 * @param titleTextColorRes The color of the title text.
 * @param textColorRes The color of the description text.
 */
internal data class ProductDetailsDescriptionItem(
    override val id: String,
    val description: String,
    val titleTextColorRes: Int,
    val textColorRes: Int,
) : ProductDetailsItem
