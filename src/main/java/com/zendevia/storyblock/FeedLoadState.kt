package com.zendevia.storyblock

/**
 * The story block's feed load, as its [FeedLoadListener] gets it.
 */
sealed interface FeedLoadState {
    object Loading : FeedLoadState
    object FeedLoaded : FeedLoadState
    object EmptyFeed : FeedLoadState
    object EndOfFeed : FeedLoadState
}

/**
 * Listener for the story block's feed load state, set with FwStoryBlockView.setFeedLoadListener.
 */
fun interface FeedLoadListener {
    fun onFeedLoadStateChanged(state: FeedLoadState)
}
