/*
 * An analytics event that carries only the video info of the finished video.
 */
package com.zendevia.analyticsevents.player

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo

data class VideoFinishedEvent constructor(
    val videoInfo: VideoInfo
) : AnalyticsEvent
