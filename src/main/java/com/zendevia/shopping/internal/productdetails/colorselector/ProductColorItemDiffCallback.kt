/*
 * Lets a list diff swatch lists: items match by image id, contents by data equality, and a change
 * in selection or availability yields a true payload marking a border update.
 */
package com.zendevia.shopping.internal.productdetails.colorselector

import androidx.recyclerview.widget.DiffUtil

internal class ProductColorItemDiffCallback : DiffUtil.ItemCallback<ProductColorItem>() {
    override fun areItemsTheSame(oldItem: ProductColorItem, newItem: ProductColorItem): Boolean {
        // Two items that both lack an image have null ids on both sides, so they count as the same
        // item.
        return oldItem.image?.id == newItem.image?.id
    }

    override fun areContentsTheSame(oldItem: ProductColorItem, newItem: ProductColorItem): Boolean {
        return oldItem == newItem
    }

    override fun getChangePayload(oldItem: ProductColorItem, newItem: ProductColorItem): Any? {
        // A null payload makes DiffUtil fall back to a full rebind; for example, items differing
        // only in themedResources give null here.
        return if (oldItem.isBorderUpdate(newItem)) true else null
    }

    private fun ProductColorItem.isBorderUpdate(other: ProductColorItem): Boolean {
        return isSelected != other.isSelected || isAvailable != other.isAvailable
    }
}
