/*
 * Reports one impression for a view once it is found visible enough after a timed wait. init
 * stores the view and listener and starts the first check; each check asks the timer to run a
 * block after impressionMillis, and that block either notifies the listener or schedules the next
 * check. destroy cancels the pending record and clears both fields, so a block that still runs
 * neither notifies nor reschedules.
 */
package com.zendevia.uikit.util.impressions

import android.graphics.Rect
import android.view.View

internal class ViewImpressionsTracker constructor(
    private val impressionVisibilityPercentage: Int,
    private val impressionMillis: Long,
    private val impressionTimer: ImpressionTimer,
) {
    private var view: View? = null
    private var onImpressionListener: ImpressionsListener? = null

    fun destroy() {
        impressionTimer.cancelRecord()
        onImpressionListener = null
        view = null
    }

    fun init(view: View, onImpressionListener: ImpressionsListener) {
        this.view = view
        this.onImpressionListener = onImpressionListener
        scheduleImpressionsCheck()
    }

    private fun View.isVisibleAboveThreshold(): Boolean {
        val minVisibleRatio = impressionVisibilityPercentage.toDouble() / 100
        val itemRect = Rect()
        if (!getGlobalVisibleRect(itemRect)) {
            return false
        }
        // Only height is compared, so width clipping is ignored; with 50 percent and a 200 px tall
        // view, at least 100 px must show.
        val visibleArea = itemRect.height()
        val totalHeight = this.height
        return visibleArea >= totalHeight * minVisibleRatio
    }

    private fun scheduleImpressionsCheck() {
        val view: View = view ?: return

        impressionTimer.startRecord(impressionMillis) {
            if (view.isVisibleAboveThreshold()) {
                onImpressionListener?.onImpressionReceived()
            } else {
                // Not visible enough yet, so the check repeats after another impressionMillis
                // until it passes or destroy is called.
                scheduleImpressionsCheck()
            }
        }
    }

    fun interface ImpressionsListener {
        fun onImpressionReceived()
    }
}
