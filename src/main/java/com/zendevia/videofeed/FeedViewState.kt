/*
 * States a video feed reports: four fixed singleton states and an Error state that carries a
 * message.
 */
package com.zendevia.videofeed

public interface FeedViewState {
    public object LoadData : FeedViewState
    public object Loading : FeedViewState
    public object EmptyFeed : FeedViewState
    public object EndOfFeed : FeedViewState
    public data class Error(val message: String) : FeedViewState
}
