package com.zendevia.shopping.internal.productdetails

import com.zendevia.shopping.internal.ProductAttribute

/**
 * This class represents an attribute item in the product details view.
 *
 * @param id A unique string identifier for the item. Used for reusing Views in RecyclerView.
 * @param attribute The local representation of the product attribute.
 * @param title The title of the attribute.
 * @param subTitle The subtitle of the attribute.
 * @param isAvailable Whether the attribute is available.
 * @param themedResources The themed resources for the product details.
 */
internal data class ProductDetailsAttributeItem(
    override val id: String,
    val attribute: ProductAttribute,
    val title: String,
    val subTitle: String,
    val isAvailable: Boolean,
    val themedResources: ProductDetailsThemedResources,
) : ProductDetailsItem {
    companion object {
        @JvmField
        val DEFAULT_ATTRIBUTE_TITLE = GseAttributeTitle.DefaultAttributeTitle()

        @JvmField
        val DEFAULT_ATTRIBUTE_SUBTITLE = GseAttributeSubtitle.DefaultAttributeSubtitle()
    }
}
