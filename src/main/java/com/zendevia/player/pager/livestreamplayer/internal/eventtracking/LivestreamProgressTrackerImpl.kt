/*
 * Schedules the progress pixels of a livestream inside one launched child coroutine. Each pixel
 * waits until its offset has elapsed since tracking began. Only the latest job is held, and
 * stopTracking cancels it, which also ends the suspended startTracking call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.eventtracking

import com.zendevia.common.feed.Streamable
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fires each progress pixel of the livestream's tracking config once, when the viewer has watched
 * for its offset ("HH:MM:SS"; other offsets are skipped), counted from [startTracking].
 */
internal class LivestreamProgressTrackerImpl(
    private val eventTrackingRepository: EventTrackingRepository,
    private val timeHelper: TimeHelper,
    private val eventTracker: EventTracker,
) : LivestreamProgressTracker {

    @Volatile
    private var job: Job? = null

    /**
     * coroutineScope keeps this call suspended until the launched job finishes or is cancelled.
     */
    override suspend fun startTracking(streamable: Streamable) = coroutineScope {
        stopTracking()
        job = launch {
            // Taken before the config is fetched, so the fetch time counts toward the first
            // offset.
            val startTime = timeHelper.currentTime()
            // Unparseable offsets are dropped and the rest are sorted, so each delay is the
            // remaining gap. For example, offsets of 5 s and 10 s with 1 s spent loading wait 4 s
            // and then about 5 s. An offset already passed gives a delay of zero or less, which
            // returns at once.
            eventTrackingRepository.getConfigModels(streamable.toPlayable())?.progressEvents.orEmpty()
                .mapNotNull { event -> event.offset.toOffsetMillis()?.let { it to event.url } }
                .sortedBy { it.first }
                .forEach { (offset, url) ->
                    delay(offset - (timeHelper.currentTime() - startTime))
                    eventTracker.track(TrackingEvent.VisitorEvent.Livestream.LivestreamProgress(url, null))
                }
        }
    }

    /**
     * Clearing the reference after cancel makes a second stop do nothing.
     */
    override fun stopTracking() {
        job?.cancel()
        job = null
    }

    /**
     * Converts "HH:MM:SS" to milliseconds: "01:02:03" gives ((1 * 60 + 2) * 60 + 3) * 1000 =
     * 3723000.
     */
    private fun String.toOffsetMillis(): Long? {
        // A part that is not a number returns null from the whole function, through the non-local
        // return inside map.
        val parts = trim().split(":").map { it.toLongOrNull() ?: return null }
        // Offsets with two or four parts are rejected.
        if (parts.size != 3) return null
        return ((parts[0] * TimeHelper.MINUTES_IN_HOUR + parts[1]) * TimeHelper.SECONDS_IN_MINUTE + parts[2]) *
            TimeHelper.MILLIS_IN_SECOND
    }
}
