package com.zendevia.shopping.internal.productdetails

import com.zendevia.shopping.internal.productdetails.colorselector.ColorSelectorState

/**
 * This class represents a Color Selector item in the product details view.
 *
 * @param id A unique string identifier for the item. Used for reusing Views in RecyclerView.
 * @param dividerColor The color of the divider.
 * @param viewState The state of the color selector.
 */
internal data class ProductColorSelectorItem(
    override val id: String,
    val dividerColor: Int,
    val viewState: ColorSelectorState,
) : ProductDetailsItem
