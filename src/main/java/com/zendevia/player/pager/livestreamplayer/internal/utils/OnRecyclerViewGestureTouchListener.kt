/*
 * Sends each touch event that reaches the RecyclerView's intercept hook through a gesture
 * detector. A scroll with negative distanceY calls onScrollUp, and a confirmed single tap calls
 * onSingleTap; subclasses supply both. Whatever the detector returns decides whether this listener
 * takes the gesture away from the RecyclerView.
 */
package com.zendevia.player.pager.livestreamplayer.internal.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

internal abstract class OnRecyclerViewGestureTouchListener(context: Context) :
    RecyclerView.SimpleOnItemTouchListener() {

    private val gestureDetector: GestureDetectorCompat

    private var enableScroll = true

    init {
        gestureDetector = GestureDetectorCompat(context, RecyclerViewGestureListener())
    }

    abstract fun onScrollUp()

    abstract fun onSingleTap()

    fun enableVerticalScroll(enableScroll: Boolean) {
        this.enableScroll = enableScroll
    }

    inner class RecyclerViewGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceY is the previous y minus the current y, so it is negative when the finger
            // has moved toward larger y since the last event.
            if (distanceY < 0) {
                onScrollUp()
            }
            // When vertical scroll is disabled this returns true. The intercept hook then claims
            // the gesture, so the RecyclerView stops scrolling it.
            return !enableScroll
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTap()
            // Returning true makes the intercept hook claim the event that confirmed the tap.
            return true
        }
    }

    final override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
