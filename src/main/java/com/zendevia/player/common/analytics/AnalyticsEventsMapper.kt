/*
 * Converts player activity into analytics events for the host app. Both map overloads read a
 * FeedElement from the playable's payload and enrich it with the embed instance id and the feed
 * type, channel and playlist ids from the provider. A payload of any other type gives null video
 * info rather than an error. Lifecycle events are dispatched by subtype in mapInternal, and
 * progress milestones are handed on to mapProgressEvent. Every mapped lifecycle event carries the
 * playback position in seconds.
 */
package com.zendevia.player.common.analytics

import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.player.common.Playable
import com.zendevia.player.lifecycle.PlayerEvent

internal class AnalyticsEventsMapper(
    private val feedResourceInfoProvider: FeedResourceInfoProvider,
    private val embedInstanceId: String
) {

    /**
     * Used for impressions: unlike the event overload it attaches no progress, only the video
     * info, which is null when the payload is not a FeedElement.
     */
    fun map(playable: Playable): PlayerLifecycleAnalyticsEvent {
        val feedElement = playable.payload as? FeedElement
        return PlayerLifecycleAnalyticsEvent.OnImpression(
            videoInfo = feedElement?.toVideoInfo(
                embedInstanceId = embedInstanceId,
                feedType = feedResourceInfoProvider.feedType,
                channelId = feedResourceInfoProvider.channelId,
                playlistId = feedResourceInfoProvider.playlistId
            )
        )
    }

    /**
     * The position is divided by 1000.0, so 2500 ms becomes 2.5 seconds; the Double divisor keeps
     * the fraction instead of truncating it.
     */
    fun map(event: PlayerEvent): PlayerLifecycleAnalyticsEvent {
        val feedElement = event.playable.payload as? FeedElement
        return mapInternal(
            playerEvent = event,
            videoInfo = feedElement?.toVideoInfo(
                embedInstanceId = embedInstanceId,
                feedType = feedResourceInfoProvider.feedType,
                channelId = feedResourceInfoProvider.channelId,
                playlistId = feedResourceInfoProvider.playlistId
            ),
            progress = event.progress.current / MILLIS_IN_SECOND
        )
    }

    /**
     * The when is an expression with no else branch, so it compiles only while every PlayerEvent
     * subtype has an arm, and a new subtype needs one here. Errors are flattened to the text of
     * playerError.toString().
     */
    private fun mapInternal(
        playerEvent: PlayerEvent,
        videoInfo: VideoInfo?,
        progress: Double
    ): PlayerLifecycleAnalyticsEvent = when (playerEvent) {
        is PlayerEvent.OnStarted -> PlayerLifecycleAnalyticsEvent.OnStarted(
            videoInfo, progress
        )
        is PlayerEvent.OnPrepared -> PlayerLifecycleAnalyticsEvent.OnPrepared(
            videoInfo,
            progress
        )
        is PlayerEvent.OnPlayingChanged -> {
            // One playing-changed event splits on its flag: true maps to OnResumed and false to
            // OnPaused.
            if (playerEvent.isPlaying) {
                PlayerLifecycleAnalyticsEvent.OnResumed(
                    videoInfo,
                    progress
                )
            } else {
                PlayerLifecycleAnalyticsEvent.OnPaused(
                    videoInfo,
                    progress
                )
            }
        }
        is PlayerEvent.OnBuffering -> {
            PlayerLifecycleAnalyticsEvent.OnBuffering(
                videoInfo,
                progress
            )
        }
        is PlayerEvent.OnIdle -> PlayerLifecycleAnalyticsEvent.OnIdle(
            videoInfo,
            progress
        )

        is PlayerEvent.OnRepeat -> PlayerLifecycleAnalyticsEvent.OnRepeat(
            videoInfo,
            progress
        )
        is PlayerEvent.OnEnded -> PlayerLifecycleAnalyticsEvent.OnEnded(
            videoInfo,
            progress
        )
        is PlayerEvent.OnError -> PlayerLifecycleAnalyticsEvent.OnError(
            videoInfo = videoInfo,
            error = playerEvent.playerError.toString(),
            progress = progress
        )
        is PlayerEvent.OnSeek -> PlayerLifecycleAnalyticsEvent.OnSeek(
            videoInfo,
            progress
        )
        is PlayerEvent.OnVideoSizeChanged -> PlayerLifecycleAnalyticsEvent.OnVideoSizeChanged(
            videoInfo,
            progress
        )
        is PlayerEvent.OnPlaybackProgressChanged -> PlayerLifecycleAnalyticsEvent.OnPlaybackProgressChanged(
            videoInfo,
            progress
        )
        is PlayerEvent.OnProgress -> mapProgressEvent(playerEvent, videoInfo, progress)
    }

    /**
     * Second-level dispatch for progress milestones; each OnProgress subtype maps one-to-one onto
     * the analytics event of the same name, with video info and progress passed through unchanged.
     */
    private fun mapProgressEvent(
        playerEvent: PlayerEvent.OnProgress,
        videoInfo: VideoInfo?,
        progress: Double
    ): PlayerLifecycleAnalyticsEvent {
        return when (playerEvent) {
            is PlayerEvent.OnProgress.OnFirstQuartile -> PlayerLifecycleAnalyticsEvent.OnFirstQuartile(
                videoInfo,
                progress
            )
            is PlayerEvent.OnProgress.OnSecondQuartile -> PlayerLifecycleAnalyticsEvent.OnSecondQuartile(
                videoInfo,
                progress
            )
            is PlayerEvent.OnProgress.OnThirdQuartile -> PlayerLifecycleAnalyticsEvent.OnThirdQuartile(
                videoInfo,
                progress
            )
            is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo -> PlayerLifecycleAnalyticsEvent.OnLast90PercentOfTheVideo(
                videoInfo,
                progress
            )
        }
    }

    /**
     * Divisor that turns millisecond positions into seconds in the event overload of map.
     */
    private companion object {
        private const val MILLIS_IN_SECOND = 1000.0
    }
}
