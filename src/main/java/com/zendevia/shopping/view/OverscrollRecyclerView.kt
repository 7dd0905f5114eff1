/*
 * Watches raw touch movement and tells one registered listener when a drag continues past the top
 * or bottom of the list. The touch listener is installed only while the view is attached to a
 * window and is removed on detach. It always returns false, so normal RecyclerView scrolling still
 * gets every event. lastY carries the finger position from one event to the next and is reset on
 * each ACTION_DOWN.
 */
package com.zendevia.shopping.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds to a traditional RecyclerView the ability to detect when users are trying to scroll
 * beyond its extremities.
 */
@SuppressLint("ClickableViewAccessibility")
open class OverscrollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    companion object {
        /**
         * The signs follow canScrollVertically: a positive value checks downward scrolling and a
         * negative value checks upward scrolling.
         */
        private const val DIRECTION_DOWN = 1
        private const val DIRECTION_UP = -1
    }

    private var lastY = -1f

    interface OverscrollListener {
        fun onTopOverscroll()
        fun onBottomOverscroll()
    }

    private var overscrollListener: OverscrollListener? = null

    private val touchListener = OnTouchListener { _, event ->
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.rawY
            }

            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_SCROLL -> {
                val y = event.rawY
                val swipingToTop = y < lastY
                val swipingToBottom = y > lastY
                val top = !canScrollVertically(DIRECTION_UP)
                val bottom = !canScrollVertically(DIRECTION_DOWN)

                // A finger moving down (y rising) while the list is already at the top means
                // pulling past the top, and the reverse applies at the bottom. For example, with
                // lastY 300 and y 320 at the top, onTopOverscroll fires.
                val shouldHandleSwipeToTop = swipingToBottom && top
                val shouldHandleSwipeToBottom = swipingToTop && bottom

                if (shouldHandleSwipeToTop) overscrollListener?.onTopOverscroll()
                if (shouldHandleSwipeToBottom) overscrollListener?.onBottomOverscroll()

                lastY = y
            }
        }
        false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnTouchListener(touchListener)
    }

    override fun onDetachedFromWindow() {
        setOnTouchListener(null)
        super.onDetachedFromWindow()
    }

    fun removeOverScrollListener() {
        overscrollListener = null
    }

    fun setOverScrollListener(overscrollListener: OverscrollListener) {
        this.overscrollListener = overscrollListener
    }
}
