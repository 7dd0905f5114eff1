package com.zendevia.videofeed.internal

import com.zendevia.common.feed.FeedElement

/**
 * What the feed view model asks its view to do: scroll, open the player, or report a load state.
 */
internal sealed interface FeedAction {
    object EmptyFeed : FeedAction
    object EndOfFeed : FeedAction
    object LoadData : FeedAction
    object Loading : FeedAction
}

internal data class ScrollToIndex(val index: Int) : FeedAction

internal data class ItemClickAction(
    val id: String,
    val variant: String,
    val posterId: String?,
    val index: Int,
    val feedElement: FeedElement
) : FeedAction

/** Whether a page is being loaded; the view shows its progress while Loading. */
internal enum class FeedState { Loading, Idle }
