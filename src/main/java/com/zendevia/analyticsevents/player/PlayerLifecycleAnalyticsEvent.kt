/*
 * Defines the player lifecycle events sent to host analytics as one sealed type, so a when over it
 * can cover every case. Each event is a data class that carries the video's info. Every event
 * except the impression also carries the playback position.
 */
package com.zendevia.analyticsevents.player

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo

/**
 * A step in a player's life. [videoInfo] is null when the played item is not a feed element;
 * progress is the position in seconds.
 */
sealed interface PlayerLifecycleAnalyticsEvent : AnalyticsEvent {
    /**
     * Each event overrides this, so a subscriber can read the video without checking which event
     * it got.
     */
    val videoInfo: VideoInfo?

    data class OnImpression(override val videoInfo: VideoInfo?) : PlayerLifecycleAnalyticsEvent

    /**
     * As data classes, two events of the same type with equal videoInfo and progress compare
     * equal.
     */
    data class OnStarted(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnPrepared(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnResumed(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnPaused(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnBuffering(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnIdle(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnRepeat(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnEnded(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    /**
     * The failure comes as text, next to the position at which it happened.
     */
    data class OnError(
        override val videoInfo: VideoInfo?,
        val error: String,
        val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    data class OnSeek(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnVideoSizeChanged(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnPlaybackProgressChanged(
        override val videoInfo: VideoInfo?,
        val progress: Double
    ) : PlayerLifecycleAnalyticsEvent

    /**
     * The three quartile events and the last-90-percent event are separate types, each carrying
     * the position at which it was sent.
     */
    data class OnFirstQuartile(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnSecondQuartile(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnThirdQuartile(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent

    data class OnLast90PercentOfTheVideo(
        override val videoInfo: VideoInfo?,
        val progress: Double
    ) : PlayerLifecycleAnalyticsEvent
}
