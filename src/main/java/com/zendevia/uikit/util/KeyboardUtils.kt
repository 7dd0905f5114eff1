/*
 * Detects the soft keyboard opening and closing for an activity by watching global layout passes
 * on its window decor view. Observation runs from the register call until destroy. Each layout
 * compares the view height with the visible display frame, keeps the last state, and notifies the
 * listener only when that state changes.
 */
package com.zendevia.uikit.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardUtils {

    fun interface KeyboardVisibilityListener {
        fun onKeyboardStateChange(isKeyboardOpen: Boolean)
    }

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()

            rootView!!.getWindowVisibleDisplayFrame(rect)

            // The keyboard counts as open when it hides more than ERROR_MARGIN of the root view
            val isKeyboardOpened = rootView!!.height - rect.height() > ERROR_MARGIN

            // The stored state starts as false, so a first layout with the keyboard closed reports
            // nothing.
            if (isKeyboardOpened != wasKeyboardOpened) {
                listener?.onKeyboardStateChange(isKeyboardOpened)
            }

            wasKeyboardOpened = isKeyboardOpened
        }

    private var rootView: View? = null
    private var wasKeyboardOpened: Boolean = false
    private var listener: KeyboardVisibilityListener? = null

    fun destroy() {
        listener = null

        // Returns early when observation never started.
        val rootView = rootView ?: return

        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    companion object {
        /**
         * This is 100 multiplied by the system density, for example 200 pixels at density 2.0.
         */
        private val ERROR_MARGIN = toDp(100)

        private fun toDp(dp: Int): Int {
            val density = Resources.getSystem().displayMetrics.density

            return (dp * density).toInt()
        }
    }

    fun observerKeyboardStateChanges(activity: Activity, listener: KeyboardVisibilityListener) {
        rootView = activity.window.decorView

        rootView!!.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        this.listener = listener
    }
}
