/*
 * Supplies the pager's fragments from a list held by an AsyncListDiffer. The item count, item ids,
 * lookups and fragment creation all read the differ's current list, which setItems replaces once a
 * diff commits.
 */
package com.zendevia.player.pager.internal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zendevia.ads.player.fwai.FwaiVideoPlayerFragment
import com.zendevia.player.pager.PagerItem
import com.zendevia.player.pager.PagerItem.ItemType
import com.zendevia.player.pager.livestreamplayer.completed.CompletedFragment
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.player.pager.livestreamplayer.trailer.TrailerFragment
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment

internal class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val parentScopeId: String
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * The differ notifies this adapter of inserts, removals, moves and changes after each diff.
     */
    private val asyncDiffer: AsyncListDiffer<PagerItem> = AsyncListDiffer(
        this,
        PagerDiffUtil()
    )

    override fun getItemCount(): Int = asyncDiffer.currentList.size

    /**
     * FragmentStateAdapter checks ids from getItemId here to decide whether to keep or drop saved
     * fragments, and this scans the whole current list.
     */
    override fun containsItem(itemId: Long): Boolean =
        asyncDiffer.currentList.any { it.id == itemId }

    override fun getItemId(position: Int): Long = asyncDiffer.currentList[position].id

    override fun createFragment(position: Int): Fragment =
        createFragment(asyncDiffer.currentList[position])

    /**
     * Video and between-ad fragments take the feed element id before the parent scope id, while
     * the other types take them the other way round.
     */
    private fun createFragment(item: PagerItem): Fragment =
        when (item.type) {
            ItemType.VIDEO -> {
                VideoPlayerFragment.newInstance(item.feedElement.id, parentScopeId)
            }

            ItemType.BETWEEN_AD -> {
                FwaiVideoPlayerFragment.newInstance(item.feedElement.id, parentScopeId)
            }

            ItemType.LIVE ->
                LiveFragment.newInstance(parentScopeId, item.feedElement.id)

            ItemType.TRAILER ->
                TrailerFragment.newInstance(parentScopeId, item.feedElement.id)

            ItemType.REPLAY ->
                ReplayFragment.newInstance(parentScopeId, item.feedElement.id)

            ItemType.COMPLETED ->
                CompletedFragment.newInstance(parentScopeId, item.feedElement.id)
        }

    /**
     * Returns null at or past the current count, for example position 5 with 5 items.
     */
    fun getItem(position: Int): PagerItem? {
        return if (position < itemCount) {
            asyncDiffer.currentList[position]
        } else {
            null
        }
    }

    /**
     * The diff runs off the main thread, so the list changes only on commit, after which
     * commitCallback runs if it is not null.
     */
    fun setItems(list: List<PagerItem>, commitCallback: Runnable?) {
        asyncDiffer.submitList(list, commitCallback)
    }
}
