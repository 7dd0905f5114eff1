/*
 * Reports which adapter positions of a RecyclerView count as seen, sending them as a set to an
 * ImpressionsListener. The tracker registers itself as a scroll listener, and when scrolling goes
 * idle the shared timer waits impressionMillis before calling notifyImpressions. That method
 * collects positions that are on screen, pass every readiness criterion and, for edge rows, meet
 * the visibility percentage. If any visible item is not ready, nothing is reported and the check
 * is retried after another wait. init or initWithOutSchedule must run before anything else, and
 * destroy detaches the tracker. Every scheduling path shares one timer, so starting any of them
 * replaces a pending one.
 */
package com.zendevia.uikit.util.impressions

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.unwrappedContext

internal class RecyclerViewItemsImpressionsTracker(
    private val impressionVisibilityPercentage: Int,
    private val impressionMillis: Long,
    private val impressionTimer: ImpressionTimer
) : RecyclerView.OnScrollListener() {

    private val itemReadyCriteria = mutableSetOf<ItemViewReadyCriterion>()
    private var recyclerView: RecyclerView? = null
    private var onImpressionListener: ImpressionsListener? = null
    private var columnCount: Int = 0
    /**
     * Read only by the two scheduling methods, where it also requires the list's vertical midpoint
     * to be within the screen height.
     */
    private var ignoreIfLessThanHalfVisible = false

    /**
     * 1 is LinearLayoutManager.VERTICAL, so a list that does not use a linear manager is treated
     * as vertical.
     */
    private fun getOrientation() = (recyclerView?.layoutManager as? LinearLayoutManager)?.orientation ?: 1

    private fun getScreenHeight() = Resources.getSystem().displayMetrics.heightPixels

    private fun getScreenWidth() = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Returns 0 when the unwrapped context is not an Activity. Otherwise it returns the top of the
     * window's visible frame, for example 63 when a 63px status bar is showing.
     */
    private fun getStatusBarHeight(): Int {
        val rectangle = Rect()
        val window = recyclerView?.unwrappedContext.let {
            if (it is Activity) {
                it.window
            } else {
                null
            }
        }
        window?.decorView?.getWindowVisibleDisplayFrame(rectangle) ?: return 0
        return rectangle.top
    }

    /**
     * Returns the screen y of the view's top plus half its height. For example, a top of 1500 and
     * a height of 800 give 1900, which is then compared with the screen height.
     */
    private fun halfVisibleHeight(view: View): Int = IntArray(2)
        .also { view.getLocationOnScreen(it) }
        .get(1) + view.height / 2

    private fun hasItemsThatAreNotReady(layoutManager: LinearLayoutManager): Boolean {
        val channelVisibility = layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()
        return channelVisibility.any {
            itemIsNotReady(layoutManager.findViewByPosition(it))
        }
    }

    /**
     * With columnCount 3, firstIndex 10 and lastIndex 21, indices 10–12 (below 13) and 18–21 (at
     * or above 18) count as edge items.
     */
    private fun isItemInFirstOrLastRow(index: Int, firstIndex: Int, lastIndex: Int) = index < firstIndex + columnCount || index >= lastIndex - columnCount

    private fun isVisibleAboveThreshold(view: View): Boolean {
        // A threshold of 50 gives 0.5, so a vertical item 400px tall needs at least 200px of its
        // global visible rect on screen.
        val impressionVisibilityPercentageAsDecimal = impressionVisibilityPercentage / 100.0
        val rectangle = Rect()
        val isVisible = view.getGlobalVisibleRect(rectangle)
        if (!isVisible) return false
        return when (getOrientation()) {
            LinearLayoutManager.HORIZONTAL -> rectangle.width() >= view.width * impressionVisibilityPercentageAsDecimal
            LinearLayoutManager.VERTICAL -> rectangle.height() >= view.height * impressionVisibilityPercentageAsDecimal
            else -> false
        }
    }

    /**
     * Requires the view to be shown and to intersect the band from the status bar height down to
     * the screen height minus that same height. intersect changes actualPosition, but only its
     * boolean result is used.
     */
    private fun isVisibleOnScreen(view: View?): Boolean {
        if (view == null) return false
        if (!view.isShown) return false
        val actualPosition = Rect()
        if (!view.getGlobalVisibleRect(actualPosition)) return false
        return actualPosition.intersect(
            Rect(
                0,
                getStatusBarHeight(),
                getScreenWidth(),
                getScreenHeight() - getStatusBarHeight()
            )
        )
    }

    /**
     * A null view counts as ready, and with no criteria every view is ready.
     */
    private fun itemIsNotReady(itemView: View?) = itemView != null && itemReadyCriteria.any { !it.isItemViewReady(itemView) }

    private fun notifyImpressions() {
        val recyclerView = recyclerView
        val layoutManager = (recyclerView?.layoutManager as? LinearLayoutManager) ?: return

        // recyclerView cannot be null here because the layout manager cast above succeeded.
        if (recyclerView?.isAttachedToWindow == false) return

        val notReadyItemsExist = hasItemsThatAreNotReady(layoutManager)
        val viewPorItemsPosition = getViewPortItemsPositions()

        // Positions are reported only when none of the visible items is pending, and an empty set
        // is never reported.
        if (viewPorItemsPosition.isNotEmpty()) {
            if (!notReadyItemsExist) {
                onImpressionListener?.onImpressionReceived(viewPorItemsPosition)
            }
        }

        if (notReadyItemsExist) {
            tryReportImpressionsLater()
        }
    }

    private fun tryReportImpressionsLater() {
        // Restarting the shared timer replaces any pending idle or scheduled check.
        impressionTimer.startRecord(impressionMillis) {
            notifyImpressions()
        }
    }

    fun cancelImpressionsCheck() {
        impressionTimer.cancelRecord()
    }

    fun destroy() {
        recyclerView?.removeOnScrollListener(this)
        recyclerView = null
        onImpressionListener = null
        impressionTimer.cancelRecord()
    }

    /**
     * Positions at or beyond the adapter's itemCount are skipped, and with no adapter every
     * position is skipped.
     */
    fun getViewPortItemsPositions(): Set<Int> {
        val linearLayoutManager = (recyclerView?.layoutManager as? LinearLayoutManager)
            ?: return emptySet()
        val firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleIndex = linearLayoutManager.findLastVisibleItemPosition()
        val indexRange = firstVisibleIndex..lastVisibleIndex

        return mutableSetOf<Int>().apply {
            indexRange.forEach {
                val view = linearLayoutManager.findViewByPosition(it)
                // Returns only from this iteration, skipping this position.
                val lastIndex = recyclerView?.adapter?.itemCount ?: return@forEach
                val isViewReady = {
                    it < lastIndex && !itemIsNotReady(view)
                }

                // Middle rows only need to be on screen, while edge rows must also meet the
                // percentage. view!! is non-null here because isVisibleOnScreen returns false for
                // null.
                if (
                    isViewReady() &&
                    isVisibleOnScreen(view) &&
                    (
                        !isItemInFirstOrLastRow(
                            index = it,
                            firstIndex = firstVisibleIndex,
                            lastIndex = lastVisibleIndex
                        ) ||
                            isVisibleAboveThreshold(view!!)
                        )
                ) {
                    add(it)
                }
            }
        }
    }

    fun init(
        view: RecyclerView,
        list: List<ItemViewReadyCriterion> = emptyList(),
        ignoreIfLessThanHalfVisible: Boolean = false,
        onImpressionListener: ImpressionsListener,
    ) {
        initWithOutSchedule(view, list, ignoreIfLessThanHalfVisible, onImpressionListener)
        scheduleImpressionsCheck()
    }

    fun initWithOutSchedule(
        recyclerView: RecyclerView,
        list: List<ItemViewReadyCriterion> = emptyList(),
        ignoreIfLessThanHalfVisible: Boolean = false,
        onImpressionListener: ImpressionsListener,
    ) {
        recyclerView.addOnScrollListener(this)
        this.recyclerView = recyclerView
        // The span count is captured once, so a layout manager swapped in later is not reflected
        // in the edge-row check.
        columnCount = when (recyclerView.layoutManager) {
            is GridLayoutManager -> (recyclerView.layoutManager as GridLayoutManager).spanCount
            else -> 1
        }
        // Clearing first makes a repeated init replace the criteria instead of adding to them.
        itemReadyCriteria.clear()
        itemReadyCriteria.addAll(list)
        this.ignoreIfLessThanHalfVisible = ignoreIfLessThanHalfVisible
        this.onImpressionListener = onImpressionListener
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Any non-idle state cancels the countdown, so a check only fires after the list has
        // rested for impressionMillis.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            impressionTimer.startRecord(impressionMillis) { notifyImpressions() }
        } else {
            impressionTimer.cancelRecord()
        }
    }

    /**
     * Keeps rescheduling every impressionMillis until the adapter has items (and, when the flag is
     * set, the list's midpoint is on screen). This continues while the list stays empty until
     * cancelImpressionsCheck, destroy or a scroll cancels it.
     */
    fun scheduleImpressionsCheck() {
        val recyclerView = this.recyclerView ?: return
        impressionTimer.startRecord(
            duration = impressionMillis,
            listener = {
                val hasData = recyclerView.adapter?.itemCount?.let { it > 0 } == true
                val notificationSafetyCheck = {
                    val isMoreThanHalfIsVisible = { halfVisibleHeight(recyclerView) <= getScreenHeight() }

                    if (
                        if (ignoreIfLessThanHalfVisible) {
                            isMoreThanHalfIsVisible() && hasData
                        } else {
                            hasData
                        }
                    ) {
                        notifyImpressions()
                    } else {
                        // Not ready yet, keep checking until the list can be reported
                        scheduleImpressionsCheck()
                    }
                }
                notificationSafetyCheck()
            }
        )
    }

    /**
     * Makes the same check as scheduleImpressionsCheck but only once; if the conditions are not
     * met, nothing is reported or retried.
     */
    fun scheduleImpressionsCheckNoRepeat() {
        val recyclerView = this.recyclerView ?: return
        impressionTimer.startRecord(
            duration = impressionMillis,
            listener = {
                val hasData = recyclerView.adapter?.itemCount?.let { it > 0 } ?: false
                val notificationSafetyCheck = {
                    val isMoreThanHalfIsVisible = { halfVisibleHeight(recyclerView) <= getScreenHeight() }

                    if (
                        if (ignoreIfLessThanHalfVisible) {
                            isMoreThanHalfIsVisible() && hasData
                        } else {
                            hasData
                        }
                    ) {
                        notifyImpressions()
                    }
                }
                notificationSafetyCheck()
            }
        )
    }

    fun interface ImpressionsListener {
        fun onImpressionReceived(positions: Set<Int>)
    }
}
