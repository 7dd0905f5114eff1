/*
 * A single-method callback, usable as a Kotlin lambda, that receives a FeedItem describing the
 * clicked video: id, title, list position, duration and analytics info.
 */
package com.zendevia.videofeed

import com.zendevia.analyticsevents.VideoInfo

public fun interface FeedItemClickListener {
    public fun onItemClicked(feedItem: FeedItem)

    public data class FeedItem(
        val id: String,
        val title: String,
        val indexInTheList: Int,
        val duration: Long,
        val videoInfo: VideoInfo
    )
}
