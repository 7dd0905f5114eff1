package com.zendevia.player.player.observable

import com.zendevia.player.listeners.StateListener

/**
 * Registers listeners of the player's state changes; the player holds them weakly.
 */
interface PlayerPlaybackObservable {
    fun addPlayerStateListener(playerStateListener: StateListener)
}
