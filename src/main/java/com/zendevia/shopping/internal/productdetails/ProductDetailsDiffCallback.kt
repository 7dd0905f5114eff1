/*
 * Tells DiffUtil how to compare product details rows. Rows match by id and are unchanged when
 * equal. Changed rows carry a list of payloads naming only the fields that differ, so the view
 * holder can update those fields in place.
 */
package com.zendevia.shopping.internal.productdetails

import androidx.recyclerview.widget.DiffUtil

internal class ProductDetailsDiffCallback : DiffUtil.ItemCallback<ProductDetailsItem>() {

    override fun areItemsTheSame(
        oldItem: ProductDetailsItem,
        newItem: ProductDetailsItem
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: ProductDetailsItem,
        newItem: ProductDetailsItem
    ): Boolean {
        return oldItem == newItem
    }

    /**
     * Only header, title and color selector rows yield payloads; for example, a title row whose
     * price changed but whose name did not yields just PricePayload.
     */
    override fun getChangePayload(oldItem: ProductDetailsItem, newItem: ProductDetailsItem): Any? {
        val diff: MutableList<Any> = mutableListOf()
        if (oldItem is ProductDetailsHeaderItem && newItem is ProductDetailsHeaderItem) {
            if (newItem.imagePosition != oldItem.imagePosition) {
                val imagePayload = ImagePositionPayload(newItem.imagePosition)
                diff.add(imagePayload)
            }
        }
        if (oldItem is ProductDetailsTitleItem && newItem is ProductDetailsTitleItem) {
            if (newItem.productName != oldItem.productName) {
                val titlePayload = TitlePayload(newItem.productName)
                diff.add(titlePayload)
            }
            if (newItem.productPrice != oldItem.productPrice) {
                val pricePayload = PricePayload(newItem.productPrice)
                diff.add(pricePayload)
            }
            if (newItem.originalPrice != oldItem.originalPrice) {
                val originalPricePayload = OriginalPricePayload(newItem.originalPrice)
                diff.add(originalPricePayload)
            }
        }
        if (oldItem is ProductColorSelectorItem && newItem is ProductColorSelectorItem) {
            if (oldItem.viewState.selectedColor != newItem.viewState.selectedColor) {
                diff.add(ColorSelectorPayload)
            }
        }

        // An empty list becomes null, so other changed rows are rebound in full.
        return diff.takeIf { it.isNotEmpty() }
    }
}
