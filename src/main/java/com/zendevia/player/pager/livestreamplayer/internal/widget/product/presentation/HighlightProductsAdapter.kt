/*
 * Shows highlighted products as a RecyclerView list of icons, and tapping a row runs that item's
 * click action. Each submitted list is diffed against the previous one: first by id to match rows,
 * then by full equality to decide which rows need a rebind. The view holder loads each item's
 * image through the injected loader and falls back to a placeholder drawable.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.player.common.R
import com.zendevia.utility.setOnSingleClick

internal class HighlightProductsAdapter(
    private val imageLoader: ImageLoader
) : ListAdapter<HighlightedItem, HighlightProductsAdapter.ItemViewHolder>(DiffUtils()) {
    class DiffUtils : DiffUtil.ItemCallback<HighlightedItem>() {
        /**
         * Rows are matched by id, so an item whose other fields change is updated in place rather
         * than removed and reinserted.
         */
        override fun areItemsTheSame(
            oldItem: HighlightedItem,
            newItem: HighlightedItem
        ): Boolean =
            oldItem.id == newItem.id

        /**
         * Any difference under HighlightedItem's equals triggers a rebind of that row.
         */
        override fun areContentsTheSame(
            oldItem: HighlightedItem,
            newItem: HighlightedItem
        ): Boolean =
            oldItem == newItem
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fw_player_common__highlighted_product, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val ivProductIcon = view.findViewById<ImageView>(R.id.ivProductIcon)
        fun bind(item: HighlightedItem) {
            // The listener is reset on every bind because a recycled view would otherwise keep the
            // previous item's action.
            view.setOnSingleClick { item.onClick() }
            // A null url skips the loader entirely, and a failed load shows the same placeholder
            // through the error setting.
            if (item.url != null) {
                imageLoader.load(
                    url = item.url,
                    imageView = ivProductIcon,
                    config = ImageLoaderConfig.Builder().placeholder(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
                        .error(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder).build()
                )
            } else {
                // Setting the image here also clears whatever icon a recycled view last showed.
                ivProductIcon.setImageResource(com.zendevia.shopping.R.drawable.fw_shopping__product_placeholder)
            }
        }
    }
}
