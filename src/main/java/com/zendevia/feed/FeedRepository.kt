/*
 * Defines the feed data contract. The element list and the current index are exposed as
 * StateFlows. Lookups work by index and relative to the current element. Two suspending loads
 * report their outcome as a FeedResult. Livestream elements can be updated in place by id.
 */
package com.zendevia.feed

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import kotlinx.coroutines.flow.StateFlow

internal interface FeedRepository {
    val feedElements: StateFlow<List<FeedElement>>
    val currentFeedElementIndex: StateFlow<Int>
    fun setCurrentFeedElementIndex(feedElement: FeedElement)
    fun getCurrentFeedElement(includingAds: Boolean = false): FeedElement?
    fun getFeedElementIndex(feedElement: FeedElement): Int
    fun getFeedElementAtIndex(index: Int): FeedElement?
    fun currentFeedElementHasNext(): Boolean
    fun currentFeedElementHasPrevious(): Boolean
    suspend fun getFeedElements(): FeedResult
    suspend fun getMoreFeedElements(): FeedResult
    fun clearData()

    /**
     * Both update methods find the target element by its id rather than by its position in the
     * list.
     */
    fun updateStreamablePayload(
        id: String,
        newPayload: MultihostLivestreamProviderPayload
    )

    /** A null [status] or [livestreamReplay] keeps the current one. */
    fun updateStreamableStatus(
        id: String,
        status: LivestreamStatus?,
        livestreamReplay: LivestreamReplay?
    )
}
