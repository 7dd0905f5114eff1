package com.zendevia.player.player.observable

import com.zendevia.player.listeners.TransitionListener

/**
 * Registers listeners of the player's moves between playables; the player holds them weakly.
 */
interface PlayerTransitionObservable {
    fun addTransitionListener(transitionListener: TransitionListener)
}
