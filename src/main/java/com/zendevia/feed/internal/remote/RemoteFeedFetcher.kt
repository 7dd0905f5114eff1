/*
 * Declares the two suspending fetch calls, and both use index 1 by default.
 */
package com.zendevia.feed.internal.remote

internal interface RemoteFeedFetcher {
    suspend fun fetchItems(index: Int = 1): FeedResult

    suspend fun fetchItemCount(index: Int = 1): FeedResult
}
