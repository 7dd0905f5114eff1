package com.zendevia.shopping.internal.productdetails

/**
 * This class represents a Title item in the product details view.
 *
 * @param id A unique string identifier for the item. Used for reusing Views in RecyclerView.
 * @param productName The name of the product.
 * @param productPrice The price of the product as a formatted string.
 * @param originalPrice The original price of the product as a formatted string.
 * @param isLinkButtonVisible Whether the link button is visible.
 * @param mainTextColor The color of the main text.
 * @param originalPriceTextColorRes The color of the original price text.
 * @param hidePrice Whether the price is hidden.
 */
internal data class ProductDetailsTitleItem(
    override val id: String,
    val productName: String,
    val productPrice: String,
    val originalPrice: String,
    val isLinkButtonVisible: Boolean,
    val mainTextColor: Int,
    val originalPriceTextColorRes: Int,
    val hidePrice: Boolean,
) : ProductDetailsItem
