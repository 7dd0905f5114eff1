/*
 * Suspending loads of a first batch of feed elements from an origin index, then single further
 * elements.
 */
package com.zendevia.player.pager.internal.lazy

import com.zendevia.common.feed.FeedElement

internal interface LazyLoader {
    suspend fun loadFirstFeedElements(originIndex: Int): List<FeedElement>
    suspend fun loadNextFeedElement(): FeedElement?
}
