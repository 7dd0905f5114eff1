/*
 * An analytics event for a share button press, carrying only the video info.
 */
package com.zendevia.analyticsevents.share

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo

data class ShareButtonAnalyticsEvent(
    val videoInfo: VideoInfo
) : AnalyticsEvent
