package com.zendevia.feed.internal

import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.internal.remote.model.NodeRemoteModel

/**
 * What FeedResponseParser makes of a feed query's response.
 */
sealed interface FeedResponse

/**
 * One page of nodes; [nextCursor] is the page's end cursor. [startCursor] is where a further page
 * starts, null on the last page.
 */
internal data class FeedPage(
    val id: String,
    val nextCursor: String?,
    val nodes: List<NodeRemoteModel>,
    val feedResource: FeedResource,
    val variant: String,
) : FeedResponse {
    val startCursor: String?
        get() = nextCursor?.takeIf { it != "null" }
}

/** The response body was empty. */
object EmptyFeedResponse : FeedResponse

/** The last page was reached and it had no items. */
object EndOfFeed : FeedResponse

/** The server has no such feed. */
object FeedNotFound : FeedResponse

/** The dynamic content connection was not of the expected type. */
object InvalidFeedConnection : FeedResponse

/** The response had neither data nor errors. */
object NoFeedData : FeedResponse

/** The data held no feed this SDK can read. */
object UnsupportedFeed : FeedResponse

/** The server reported an error with [message]. */
data class FeedError(val message: String) : FeedResponse
