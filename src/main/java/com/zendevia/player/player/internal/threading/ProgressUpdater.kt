package com.zendevia.player.player.internal.threading

/**
 * A player whose progress a [com.zendevia.player.player.ProgressUpdateLooper] moves while it plays.
 */
interface ProgressUpdater {
    val isPlaying: Boolean

    fun updateProgress()
}
