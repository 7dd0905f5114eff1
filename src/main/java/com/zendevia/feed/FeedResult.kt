/*
 * The outcome of a feed load: success, end of feed, or a general or no-connection error.
 */
package com.zendevia.feed

internal sealed interface FeedResult {
    object Success: FeedResult
    sealed interface Error: FeedResult {
        class GeneralError(val e: Exception? = null): Error
        object NoInternetConnectionError: Error
    }
    object EndOfFeed: FeedResult
}
