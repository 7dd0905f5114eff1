/*
 * Tells the pager's list differ when two pager items match: same item by feed element id,
 * unchanged contents by pager item id.
 */
package com.zendevia.player.pager.internal.adapter

import androidx.recyclerview.widget.DiffUtil

import com.zendevia.player.pager.PagerItem

internal class PagerDiffUtil : DiffUtil.ItemCallback<PagerItem>() {

    override fun areContentsTheSame(oldItem: PagerItem, newItem: PagerItem): Boolean =
        oldItem.id == newItem.id

    override fun areItemsTheSame(oldItem: PagerItem, newItem: PagerItem): Boolean =
        oldItem.feedElement.id == newItem.feedElement.id
}
