/*
 * Logs the send, reports the like to the host app, then sends through the heart repository and
 * returns its result unchanged.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.usecase

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.SendHeartResult

/** Sends one heart of this viewer and tells the host app that the viewer sent a like. */
internal class SendHeartUseCase(
    private val livestreamId: String,
    private val heartRepository: HeartRepository,
    private val videoInfo: VideoInfo,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val logger: LivestreamLogger,
) {
    suspend operator fun invoke(): SendHeartResult {
        logger.v("$livestreamId - Sending heart")
        // The like is reported before sending, so it is reported even when sendHeart then fails or
        // throws.
        hostAppAnalyticsReporter.report(LivestreamAnalyticEvent.UserSentLike(videoInfo))
        // Failures are returned to the caller, not logged or retried here.
        return heartRepository.sendHeart()
    }
}
