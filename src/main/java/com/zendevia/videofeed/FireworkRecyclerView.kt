/*
 * A RecyclerView that can smoothly scroll a chosen child to its center. When the host app's
 * manifest meta-data flag is set, it also follows each layout request with a direct layout pass on
 * the next frame. The flag is read once at construction into requestedLayoutEnable, which doubles
 * as a guard so that only one posted pass is pending at a time.
 */
package com.zendevia.videofeed

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.utility.getApplicationInfoCompat

internal open class FireworkRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var lastCenteredView: View? = null

    /**
     * Child center minus list center; with view.x=500, view.width=200 and a list width of 800,
     * this gives 500+100-400=200, so the list scrolls 200 px forward.
     */
    private fun getXOffsetFromCenter(view: View) = (view.x + view.width / 2 - width / 2).toInt()
    private fun getYOffsetFromCenter(view: View) = (view.y + view.height / 2 - height / 2).toInt()

    private var requestedLayoutEnable = getRequestedLayoutEnable()

    // Enabled through the application's manifest meta-data
    private fun getRequestedLayoutEnable(): Boolean =
        context.applicationContext.getApplicationInfoCompat(PackageManager.GET_META_DATA).metaData?.get("Firework:RecyclerViewRequestLayoutEnable") as Boolean? ?: false

    // Forces a layout pass on the next frame after a layout request
    @SuppressLint("WrongCall")
    override fun requestLayout() {
        super.requestLayout()
        if (requestedLayoutEnable) {
            // Cleared before posting so that further requests before the frame queue no extra
            // runnables; it is restored inside the runnable.
            requestedLayoutEnable = false
            post {
                requestedLayoutEnable = true

                this.layout(left, top, right, bottom)
                onLayout(false, left, top, right, bottom)
            }
        }
    }

    fun smoothScrollToViewToCenter(view: View) {
        // Asking again for the same view does nothing, even if that view has moved since.
        if (lastCenteredView == view) return

        lastCenteredView = view

        // GridLayoutManager is tested first because it extends LinearLayoutManager, and grids
        // scroll on both axes; with any other layout manager nothing scrolls, yet lastCenteredView
        // is still updated.
        when (layoutManager) {
            is GridLayoutManager -> {
                smoothScrollBy(getXOffsetFromCenter(view), getYOffsetFromCenter(view))
            }
            is LinearLayoutManager -> {
                with(layoutManager as LinearLayoutManager) {
                    if (orientation == RecyclerView.HORIZONTAL) {
                        this@FireworkRecyclerView.smoothScrollBy(getXOffsetFromCenter(view), 0)
                    } else this@FireworkRecyclerView.smoothScrollBy(0, getYOffsetFromCenter(view))
                }
            }
        }
    }
}
