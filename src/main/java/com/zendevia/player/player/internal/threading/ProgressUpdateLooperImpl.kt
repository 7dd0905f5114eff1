/*
 * Runs a repeating tick on the main thread every 200 ms that advances progress for one playing
 * updater. The loop starts at construction. addPlayer only registers updaters, and holds them
 * weakly so a discarded player can be collected; dead references are pruned on each add.
 */
package com.zendevia.player.player.internal.threading

import android.os.Handler
import android.os.Looper
import com.zendevia.player.player.ProgressUpdateLooper
import java.lang.ref.WeakReference

internal class ProgressUpdateLooperImpl : ProgressUpdateLooper {

    private val handler = Handler(Looper.getMainLooper())
    private val updateProgressRunnable = Runnable { startLoop() }

    private var players = mutableSetOf<WeakReference<ProgressUpdater>>()

    init {
        startLoop()
    }

    override fun addPlayer(updater: ProgressUpdater) {
        players.removeAll { it.get() == null }
        players.add(WeakReference(updater))
    }

    // Updates the first playing player and schedules the next tick
    override fun startLoop() {
        // Clearing the pending tick first keeps an outside call from doubling the schedule.
        handler.removeCallbacks(updateProgressRunnable)

        var playerInPlayingState = players.find {
            val updater = it.get()
            updater != null && updater.isPlaying
        }

        playerInPlayingState?.get()?.updateProgress()
        handler.postDelayed(updateProgressRunnable, DELAY_IN_MILLIS)
    }

    companion object {
        private const val DELAY_IN_MILLIS: Long = 200
    }
}
