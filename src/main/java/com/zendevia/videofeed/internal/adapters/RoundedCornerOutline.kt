package com.zendevia.videofeed.internal.adapters

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a view to a rectangle with all four corners rounded by [radius] px. */
internal class RoundedCornerOutline(private val radius: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
}

/**
 * Clips a thumbnail to rounded corners; with [skipBottomRadius] only the top ones are rounded (the
 * round rect reaches past the bottom edge).
 */
internal class ThumbnailOutline(
    private val skipBottomRadius: Boolean,
    private val radius: Int
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val bottom = if (skipBottomRadius) view.height + radius else view.height
        outline.setRoundRect(0, 0, view.width, bottom, radius.toFloat())
    }
}
