/*
 * Adds a fixed gap on the leading side of every item but the first, so gaps fall only between
 * items.
 */
package com.zendevia.shopping.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class HorizontalSpaceItemDecoration(private val spaceBetweenItemsPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL

        if (position != 0) {
            // In right-to-left layouts the leading side is the right edge.
            if (isRtl) {
                rect.right = spaceBetweenItemsPx
            } else {
                rect.left = spaceBetweenItemsPx
            }
        }
    }
}
