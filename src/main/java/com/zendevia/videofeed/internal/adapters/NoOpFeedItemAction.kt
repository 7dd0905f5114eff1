package com.zendevia.videofeed.internal.adapters

/**
 * Matches the onItemClick and onItemAutoPlay shape; calling it has no effect.
 */
internal object NoOpFeedItemAction : (FeedItem, Int) -> Unit {
    override fun invoke(p1: FeedItem, p2: Int) = Unit
}
