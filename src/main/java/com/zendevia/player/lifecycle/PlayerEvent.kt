/*
 * A closed hierarchy in which every subtype carries the same three values through abstract
 * properties. An observer can read playable, progress and isPlayingAd without matching the
 * subtype, and needs to match only to reach the extra value some events add.
 */
package com.zendevia.player.lifecycle

import com.zendevia.player.common.AspectRatio
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.errors.PlayerError

/**
 * What a player reports to its [PlaybackEventObserver]s: each event names the playable, the
 * progress at that moment and whether an ad was playing.
 */
sealed class PlayerEvent {
    abstract val playable: Playable
    abstract val progress: Progress
    abstract val isPlayingAd: Boolean

    /**
     * Like the other plain subtypes, this carries nothing beyond the three common values; as data
     * classes, two events with equal values compare equal.
     */
    data class OnPrepared(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean
    ) : PlayerEvent()

    /** Playback of the playable started for the first time. */
    data class OnStarted(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean
    ) : PlayerEvent()

    data class OnBuffering(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean
    ) : PlayerEvent()

    data class OnIdle(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean
    ) : PlayerEvent()

    data class OnRepeat(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean
    ) : PlayerEvent()

    data class OnEnded(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean
    ) : PlayerEvent()

    data class OnSeek(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean
    ) : PlayerEvent()

    /**
     * Adds whether playback is now running.
     */
    data class OnPlayingChanged(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean,
        val isPlaying: Boolean
    ) : PlayerEvent()

    /**
     * Adds the video's new aspect ratio.
     */
    data class OnVideoSizeChanged(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean,
        val aspectRatio: AspectRatio
    ) : PlayerEvent()

    /** A progress tick of the playing playable. */
    data class OnPlaybackProgressChanged(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean,
        val isMuted: Boolean
    ) : PlayerEvent()

    /**
     * Adds the PlayerError behind the event.
     */
    data class OnError(
        override val playable: Playable,
        override val progress: Progress,
        override val isPlayingAd: Boolean,
        val playerError: PlayerError
    ) : PlayerEvent()

    /** Playback reached 25, 50, 75 or 90 percent of the playable. */
    sealed class OnProgress : PlayerEvent() {
        // The milestones share OnProgress, so one branch matching OnProgress catches all four.
        data class OnFirstQuartile(
            override val playable: Playable,
            override val progress: Progress,
            override val isPlayingAd: Boolean
        ) : OnProgress()

        data class OnSecondQuartile(
            override val playable: Playable,
            override val progress: Progress,
            override val isPlayingAd: Boolean
        ) : OnProgress()

        data class OnThirdQuartile(
            override val playable: Playable,
            override val progress: Progress,
            override val isPlayingAd: Boolean
        ) : OnProgress()

        // The last milestone is named for 90 percent rather than a quartile, yet it still belongs
        // to OnProgress.
        data class OnLast90PercentOfTheVideo(
            override val playable: Playable,
            override val progress: Progress,
            override val isPlayingAd: Boolean
        ) : OnProgress()
    }
}
