package com.zendevia.analyticsevents

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.videoId
import com.zendevia.common.getBadge
import com.zendevia.common.hasCta

/**
 * The [VideoInfo] of this element as played in the given feed.
 */
fun FeedElement.toVideoInfo(
    embedInstanceId: String,
    feedType: String?,
    channelId: String?,
    playlistId: String?,
): VideoInfo = VideoInfo(videoId, getBadge(), hasCta(), embedInstanceId, feedType, channelId, playlistId)
