/*
 * Callback for progress updates, one Progress per call.
 */
package com.zendevia.player.listeners

import com.zendevia.player.common.Progress

interface ProgressListener {
    fun onProgressChanged(progress: Progress)
}
