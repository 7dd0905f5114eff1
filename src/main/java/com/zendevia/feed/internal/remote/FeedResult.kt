package com.zendevia.feed.internal.remote

/**
 * What a remote feed source gives for one request: [FeedSuccess], [RemoteFeedFailure],
 * [EndOfFeedState], [OfflineState] or [FeedNotFoundState].
 */
internal interface FeedResult

/** The feed has no more items. */
internal object EndOfFeedState : FeedResult

/** No network, so no request was made. */
internal object OfflineState : FeedResult

/** The server has no feed for the source's id. */
internal object FeedNotFoundState : FeedResult
