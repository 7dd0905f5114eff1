package com.zendevia.videofeed

/**
 * Receives the feed view's load states: loading, data loaded, empty feed, end of feed.
 */
public fun interface FeedViewStateListener {
    public fun onLoadStateChanged(state: FeedViewState)
}
