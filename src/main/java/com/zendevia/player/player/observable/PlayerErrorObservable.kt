package com.zendevia.player.player.observable

import com.zendevia.player.listeners.ErrorListener

/**
 * Registers listeners of the player's errors; the player holds them weakly.
 */
interface PlayerErrorObservable {
    fun addErrorListener(errorListener: ErrorListener)
}
