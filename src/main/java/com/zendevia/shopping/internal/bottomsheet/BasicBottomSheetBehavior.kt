/*
 * Adds a height cap and touch handling to the Material bottom-sheet behavior. At the start of each
 * gesture it reports touches that land outside the sheet to touchOutsideListener and stops
 * ancestors from intercepting. While ignoreBehavior is set, it intercepts every event in place of
 * the stock drag handling. bottomSheetCallback only takes effect once a caller registers it.
 */
package com.zendevia.shopping.internal.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BasicBottomSheetBehavior<V : View>(
    context: Context,
    attrs: AttributeSet,
) : BottomSheetBehavior<V>(context, attrs) {

    @JvmField
    var touchOutsideListener: BottomSheetStateListener? = null

    /** Set when a list inside the sheet scrolls past its end: the sheet takes over the drag. */
    var ignoreBehavior = false
    val bottomSheetCallback = BottomSheetStateCallback(this)

    /** The most the sheet may measure, in pixels; 0 leaves it to its layout. */
    var maxHeight = 0

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: V,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int,
    ): Boolean {
        // Returning false lets CoordinatorLayout measure the sheet itself.
        if (maxHeight <= 0) return false
        // The cap can only lower the parent's size, and the mode is kept: with a 2200 px parent
        // and maxHeight 2400 the sheet gets 2200, and with maxHeight 1000 it gets 1000.
        val height = minOf(View.MeasureSpec.getSize(parentHeightMeasureSpec), maxHeight)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(parentHeightMeasureSpec))
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed)
        return true
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // A touch that starts outside the sheet is reported to the listener
            if (!parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())) {
                touchOutsideListener?.onTouchOutside()
            }
            // Each new gesture starts with ignoreBehavior cleared, so once set it only lasts until
            // the next down, up or cancel.
            ignoreBehavior = false
            // Keeps the CoordinatorLayout's parent chain from intercepting this gesture; the
            // request is lifted again on up or cancel.
            parent.parent.requestDisallowInterceptTouchEvent(true)
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            ignoreBehavior = false
            parent.parent.requestDisallowInterceptTouchEvent(false)
        }
        return if (!ignoreBehavior) {
            super.onInterceptTouchEvent(parent, child, event)
        } else {
            true
        }
    }
}
