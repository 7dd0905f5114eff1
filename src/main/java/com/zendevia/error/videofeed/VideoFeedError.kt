/*
 * Errors from paging a video feed, split by whether the first page or a later page failed to load.
 * Every case exposes a cause.
 */
package com.zendevia.error.videofeed

import com.zendevia.error.FwError

sealed interface VideoFeedError : FwError {

    val cause: Cause

    data class LoadingFirstPageFailed(
        val message: String? = null,
        override val cause: Cause
    ) : VideoFeedError

    data class LoadingNextPageFailed(
        val message: String? = null,
        override val cause: Cause
    ) : VideoFeedError

    enum class Cause {
        NO_INTERNET_CONNECTION,
        UNKNOWN
    }
}
