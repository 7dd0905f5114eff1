package com.zendevia.datatracking.internal.filters

import com.zendevia.datatracking.TrackingEvent
import java.util.Calendar

/**
 * Drops playback progress events of a playable that arrive less than a second after the last
 * one that was let through.
 */
internal class ProgressThrottleFilter : TrackingEventFilter {
    private val lastEmittedTimes = mutableMapOf<String, Long>()

    override suspend fun filter(event: TrackingEvent): Boolean {
        if (event !is TrackingEvent.PlaybackEvent.OnPlaybackProgress) {
            return false
        }
        // The first progress event of a playable always passes and starts its one-second window.
        if (!lastEmittedTimes.containsKey(event.playable.id)) {
            lastEmittedTimes[event.playable.id] = Calendar.getInstance().time.time
            return false
        }
        val lastEmittedTime = lastEmittedTimes[event.playable.id] ?: 0L
        if (Calendar.getInstance().time.time - lastEmittedTime < 1000L) {
            return true
        }
        // Only passed events reset the window, so events every 300 ms pass at 0, 1200 and 2400 ms.
        lastEmittedTimes[event.playable.id] = Calendar.getInstance().time.time
        return false
    }
}
