/*
 * Pairs a feed element with its autoplay and picture-in-picture display flags.
 */
package com.zendevia.videofeed.internal.adapters

import com.zendevia.common.feed.FeedElement

data class FeedItem(
    val feedElement: FeedElement,
    val isAutoPlay: Boolean,
    val isInPip: Boolean
)
