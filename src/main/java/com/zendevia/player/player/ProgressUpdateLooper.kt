package com.zendevia.player.player

import com.zendevia.player.player.internal.threading.ProgressUpdater

/**
 * One loop shared by the players: on each tick it moves the progress of the player that plays.
 */
interface ProgressUpdateLooper {
    fun addPlayer(updater: ProgressUpdater)
    fun startLoop()
}
