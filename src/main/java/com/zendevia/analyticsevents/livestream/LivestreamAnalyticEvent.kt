/*
 * Livestream user actions form a closed set of analytics events, each tied to its video.
 */
package com.zendevia.analyticsevents.livestream

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo

sealed interface LivestreamAnalyticEvent: AnalyticsEvent {
    /**
     * All four cases share this property, so handlers can read the video without matching the
     * case.
     */
    val videoInfo: VideoInfo

    data class UserJoined(
        override val videoInfo: VideoInfo
    ): LivestreamAnalyticEvent

    data class UserLeft(
        override val videoInfo: VideoInfo
    ): LivestreamAnalyticEvent

    /**
     * Only chat messages carry more data.
     */
    data class UserSentChatMessage(
        override val videoInfo: VideoInfo,
        val username: String,
        val messageId: String,
        val messageText: String
    ): LivestreamAnalyticEvent

    data class UserSentLike(
        override val videoInfo: VideoInfo
    ): LivestreamAnalyticEvent
}
