package com.zendevia.player.player.observable

import com.zendevia.player.listeners.ProgressListener

/**
 * Registers listeners of the player's progress; the player holds them weakly.
 */
interface PlayerProgressObservable {
    fun addProgressListener(progressListener: ProgressListener)
}
