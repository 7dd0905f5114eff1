/*
 * An analytics event for a call-to-action button click, holding its label, action URL and video.
 */
package com.zendevia.analyticsevents.cta

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo

data class CtaButtonClickAnalyticsEvent(
    val label: String,
    val actionUrl: String,
    val videoInfo: VideoInfo
) : AnalyticsEvent
