/*
 * Parsed replay actions from one response, plus the next-page since value or null.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

internal data class LivestreamReplayActions(
    val entries: List<LivestreamReplayAction>,
    val since: Double?
)
