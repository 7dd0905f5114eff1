/*
 * Tells RecyclerView's DiffUtil how feed items compare: rows match by element id, contents match
 * by data-class equality, and a ChangePayload records which display flags or livestream statuses
 * differ so a row can be partly rebound.
 */
package com.zendevia.videofeed.internal.adapters

import androidx.recyclerview.widget.DiffUtil
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream

internal class FeedItemDiffCallback : DiffUtil.ItemCallback<FeedItem>() {
    override fun areItemsTheSame(
        oldItem: FeedItem,
        newItem: FeedItem
    ): Boolean {
        return oldItem.feedElement.id == newItem.feedElement.id
    }

    override fun areContentsTheSame(
        oldItem: FeedItem,
        newItem: FeedItem
    ): Boolean {
        // Compares all three properties, so a flip of isAutoPlay or isInPip alone counts as a
        // content change.
        return oldItem == newItem
    }

    override fun getChangePayload(
        oldItem: FeedItem,
        newItem: FeedItem
    ): Any {
        val oldFeedElement = oldItem.feedElement
        val newFeedElement = newItem.feedElement
        // Status flags are true only when old and new are the same livestream kind with different
        // statuses; a Livestream replaced by a Video gives false.
        return ChangePayload(
            isAutoPlayChanged = oldItem.isAutoPlay != newItem.isAutoPlay,
            isInPipChanged = oldItem.isInPip != newItem.isInPip,
            livestreamStatusChanged = oldFeedElement is Livestream &&
                newFeedElement is Livestream &&
                oldFeedElement.status != newFeedElement.status,
            showroomLivestreamStatusChanged = oldFeedElement is ShowroomLivestream &&
                newFeedElement is ShowroomLivestream &&
                oldFeedElement.status != newFeedElement.status
        )
    }
}
