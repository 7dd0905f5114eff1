/*
 * ViewImpressionsTracker and RecyclerViewItemsImpressionsTracker are taken from a DI scope built
 * on impressionsModule, with a 50 percent visibility threshold and a 1,000 ms duration. Only the
 * main looper's clock is moved. The single view is reported once it stays visible above the
 * threshold, and the list reports the set of adapter positions that are ready and visible enough.
 */
package com.zendevia.uikit

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.functions.scope
import com.zendevia.uikit.util.impressions.ItemViewReadyCriterion
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import com.zendevia.uikit.util.impressions.ViewImpressionsTracker
import com.zendevia.uikit.util.impressions.impressionsModule
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImpressionsTrackerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val root = FrameLayout(activity).also(activity::setContentView)
    private val diScope = scope { module(impressionsModule) }
    /**
     * Two named parameters: a visibility threshold of 50 percent and an impression duration of
     * 1,000 ms.
     */
    private val parameters = parametersOf(
        DiParameter(50, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
        DiParameter(1_000L, "IMPRESSION_DURATION_MILLIS_QUALIFIER"),
    )

    /**
     * Provides the tracker of the given type under the empty-named key with these parameters; !!
     * throws if the scope provides none.
     */
    private fun <T> tracker(type: Class<T>): T = diScope.provide(createKey("", type), parameters)!!

    /**
     * Moves the main looper's clock by millis, which runs the layout passes and tracker checks
     * that fall due.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun viewIsReportedOnceAfterTheDurationOnlyWhenVisibleAboveTheThreshold() {
        val view = View(activity)
        // Runs the pending layout first, so root.height is known before the margin is computed.
        advance(0)
        // The 200 px view starts root.height - 60 down, so only 60 px are inside the root: 60 /
        // 200 = 30 percent, below 50.
        root.addView(view, FrameLayout.LayoutParams(100, 200).apply { topMargin = root.height - 60 })
        advance(0)
        var reports = 0
        tracker(ViewImpressionsTracker::class.java).init(view) { reports++ }

        advance(1_500)
        assertEquals(0, reports) // 60 of 200 px visible, below 50 percent

        (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        view.requestLayout()
        advance(400)
        assertEquals(0, reports) // visible now, but the next check is still pending
        advance(5_000)
        assertEquals(1, reports)
    }

    @Test
    fun listReportsReadyItemsAboveTheThresholdAfterTheDuration() {
        var ready = false
        // A 230 px list of 100 px items: items 0 and 1 are fully shown and item 2 shows 230 - 200
        // = 30 px.
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = Items()
        }
        root.addView(list, FrameLayout.LayoutParams(100, 230))
        advance(0)
        val reports = mutableListOf<Set<Int>>()
        tracker(RecyclerViewItemsImpressionsTracker::class.java)
            .init(list, listOf(ItemViewReadyCriterion { ready })) { reports += it }

        advance(2_500)
        assertEquals(emptyList<Set<Int>>(), reports) // items not ready yet

        ready = true
        // Once the items are ready, 1,000 ms is enough for one report of positions 0 and 1.
        advance(1_000)
        // Item 2 shows 30 of 100 px, under the 50 percent threshold.
        assertEquals(listOf(setOf(0, 1)), reports)
    }

    /**
     * Ten 100 px items, more than the 230 px list can show at once.
     */
    private class Items : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 10
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) }
        ) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }
}
