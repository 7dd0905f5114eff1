/*
 * Item-click callback that ignores both the item and its position.
 */
package com.zendevia.videofeed.internal.adapters

internal object NoOpFeedItemAction : (FeedItem, Int) -> Unit {
    override fun invoke(item: FeedItem, position: Int) = Unit
}
