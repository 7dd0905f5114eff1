/*
 * Runs one delayed callback on the main dispatcher. startRecord cancels any pending wait and then
 * calls the listener after the given duration, so each instance has at most one countdown that the
 * code tracks. cancelRecord drops the pending wait without calling the listener.
 */
package com.zendevia.uikit.util.impressions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ImpressionTimer {

    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var notifyImpressionsJob: Job? = null
    private var listener: Listener? = null

    fun cancelRecord() {
        listener = null
        notifyImpressionsJob?.cancel()
        // Cancels every child of the scope, not only the tracked job. The scope itself stays
        // active, so a later startRecord can still launch.
        uiScope.coroutineContext.cancelChildren()
    }

    fun startRecord(duration: Long, listener: Listener) {
        // Cancelling first makes a repeated start restart the countdown instead of running two in
        // parallel.
        cancelRecord()
        this.listener = listener
        notifyImpressionsJob = uiScope.launch {
            delay(duration)
            // Only notify if the record was not cancelled while waiting
            if (notifyImpressionsJob?.isActive == true) {
                // The listener passed to this call is the one captured here, and it runs on the
                // main thread.
                listener.onReachedTime()
            }
        }
    }

    fun interface Listener {
        fun onReachedTime()
    }
}
