/*
 * Models each recorded host action of a livestream as a sealed subtype. Every subtype shares an id
 * and its time into the replay, and the replay timeline sorts actions by that time and releases
 * them as playback passes it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.channelconn.LivestreamEntity

/** An action the host took during the livestream, at [elapsedTime] seconds into its replay. */
internal sealed interface LivestreamReplayAction {
    val actionId: String
    /**
     * Seconds from the start of the replay. The timeline orders actions by it and releases an
     * action once the position is at or past it.
     */
    val elapsedTime: Double

    /**
     * EnableEntity and DisableEntity each carry the single entity they apply to.
     */
    data class EnableEntity(override val actionId: String, override val elapsedTime: Double, val entity: LivestreamEntity) : LivestreamReplayAction
    data class DisableEntity(override val actionId: String, override val elapsedTime: Double, val entity: LivestreamEntity) : LivestreamReplayAction
    /**
     * HighlightEntity and UnhighlightEntity each carry one entity.
     */
    data class HighlightEntity(override val actionId: String, override val elapsedTime: Double, val entity: LivestreamEntity) : LivestreamReplayAction
    data class UnhighlightEntity(override val actionId: String, override val elapsedTime: Double, val entity: LivestreamEntity) : LivestreamReplayAction
    /**
     * The multi variants carry every entity of one action in a single list.
     */
    data class MultiHighlightEntity(override val actionId: String, override val elapsedTime: Double, val entities: List<LivestreamEntity>) : LivestreamReplayAction
    data class MultiUnhighlightEntity(override val actionId: String, override val elapsedTime: Double, val entities: List<LivestreamEntity>) : LivestreamReplayAction
    /**
     * Carries the text of the message to pin.
     */
    data class PinMessage(override val actionId: String, override val elapsedTime: Double, val text: String) : LivestreamReplayAction
    /**
     * UnpinMessage and the streamer and completion actions below carry only their id and time.
     */
    data class UnpinMessage(override val actionId: String, override val elapsedTime: Double) : LivestreamReplayAction
    data class StreamerJoin(override val actionId: String, override val elapsedTime: Double) : LivestreamReplayAction
    data class StreamerLeave(override val actionId: String, override val elapsedTime: Double) : LivestreamReplayAction
    data class CompleteLivestream(override val actionId: String, override val elapsedTime: Double) : LivestreamReplayAction
}
