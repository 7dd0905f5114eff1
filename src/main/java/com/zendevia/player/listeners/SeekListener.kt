package com.zendevia.player.listeners

interface SeekListener {
    /**
     * The playback position jumped, by a seek or a transition, to positionInMillis.
     */
    fun onPositionDiscontinuity(positionInMillis: Long)
}
