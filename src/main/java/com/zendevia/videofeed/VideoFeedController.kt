package com.zendevia.videofeed

import com.zendevia.error.FwErrorListener

/**
 * What a host app calls on a video feed view (FwVideoFeedView, FwLifecycleAwareVideoFeedView).
 */
public interface VideoFeedController {
    public fun refresh()
    public fun setOnErrorListener(listener: FwErrorListener?)
    public fun setOnFeedItemClickListener(listener: FeedItemClickListener?)
    public fun setOnFeedViewStateListener(listener: FeedViewStateListener?)
}
