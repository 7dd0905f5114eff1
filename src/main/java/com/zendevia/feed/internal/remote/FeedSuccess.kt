/*
 * Holds one fetched page as a FeedResult: its items, the cursor for the next request, resource,
 * variant and optional ad videos.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.common.feed.FeedResource

internal data class FeedSuccess(
    val nodes: List<FeedItem>,
    val nextCursor: String? = null,
    val latestPlayedIndex: Int = 0,
    val feedResource: FeedResource,
    val variant: String?,
    val adsVideo: List<VideoFeedItem> = emptyList()
) : FeedResult {
    /**
     * Prints as Success rather than FeedSuccess, listing every field.
     */
    override fun toString(): String =
        "Success(nodes=$nodes, nextCursor=$nextCursor, latestPlayedIndex=$latestPlayedIndex, " +
            "feedResource=$feedResource, variant=$variant, adsVideo=$adsVideo)"
}
