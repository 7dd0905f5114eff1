package com.zendevia.player.pager.livestreamplayer.internal.eventtracking

import com.zendevia.common.feed.Streamable

/**
 * Sends the livestream's progress pixels while the viewer watches it. [startTracking] suspends
 * until [stopTracking] is called; starting again restarts from zero.
 */
internal interface LivestreamProgressTracker {
    suspend fun startTracking(streamable: Streamable)

    fun stopTracking()
}
