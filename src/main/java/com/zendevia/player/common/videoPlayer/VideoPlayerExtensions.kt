/*
 * Converts player lifecycle events into tracking events, and returns null for kinds that are not
 * tracked so callers can skip them. The four progress milestones all map to one tracking type that
 * carries the original event.
 */
package com.zendevia.player.common.videoPlayer

import com.zendevia.datatracking.TrackingEvent.PlaybackEvent
import com.zendevia.player.lifecycle.PlayerEvent

/**
 * playId defaults to null, which is what the call from LightVideoPlayerView relies on.
 */
internal fun PlayerEvent.toTrackingEvent(playId: String? = null): PlaybackEvent? {
    return when (this) {
        is PlayerEvent.OnEnded -> {
            // Reports the playback position reached when playback ended.
            PlaybackEvent.PlaybackEnded(playable, playId, progress.current)
        }
        is PlayerEvent.OnProgress.OnFirstQuartile -> {
            PlaybackEvent.OnPlaybackQuartile(playable, playId, this)
        }
        is PlayerEvent.OnProgress.OnSecondQuartile -> {
            PlaybackEvent.OnPlaybackQuartile(playable, playId, this)
        }
        is PlayerEvent.OnProgress.OnThirdQuartile -> {
            PlaybackEvent.OnPlaybackQuartile(playable, playId, this)
        }
        is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo -> {
            PlaybackEvent.OnPlaybackQuartile(playable, playId, this)
        }
        is PlayerEvent.OnPlaybackProgressChanged -> {
            PlaybackEvent.OnPlaybackProgress(playable, playId, progress, isMuted)
        }
        is PlayerEvent.OnStarted -> {
            PlaybackEvent.OnVideoStartedPlaying(playable, playId)
        }
        else -> {
            // The null result makes the ?.run in LightVideoPlayerView skip tracking.
            null
        }
    }
}
