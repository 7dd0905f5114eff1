/*
 * Draws the children into an offscreen layer, then masks that layer with alpha gradients along the
 * flagged edges so the content fades to transparent there. The init block reads the edge flags and
 * fade lengths once. dispatchDraw reads them on each frame, calls drawFade once for each set flag,
 * and then composites the masked layer back onto the canvas.
 */
package com.zendevia.uikit.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zendevia.uikit.R

/**
 * LinearLayout whose children fade out towards the edges chosen by `fw__fel_edge`
 * (flags top, bottom, left, right), over the lengths `fw__fel_size_*`.
 */
open class FadingEdgeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Bit set of the faded edges, see [FADE_EDGE_TOP] and the other flags. */
    var fadeEdges: Int = 0
        private set

    /** Fade lengths in pixels, in the order top, bottom, left, right. */
    val fadeSizes = IntArray(4)

    /**
     * DST_IN keeps the pixels already drawn, scaled by this paint's alpha. Alpha 0 erases the
     * children, full alpha leaves them unchanged, and the paint's color plays no part.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    init {
        // 10 dp in pixels, truncated: at density 2.625 this is 26.25, stored as 26.
        val defaultSize = (DEFAULT_FADE_SIZE_DP * resources.displayMetrics.density).toInt()
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.FadingEdgeLayout, defStyleAttr, 0)
            // An unset flag attribute gives 0, which means no fade, and each unset length falls
            // back to defaultSize.
            fadeEdges = array.getInt(R.styleable.FadingEdgeLayout_fw__fel_edge, 0)
            fadeSizes[TOP] = array.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fw__fel_size_top, defaultSize)
            fadeSizes[BOTTOM] = array.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fw__fel_size_bottom, defaultSize)
            fadeSizes[LEFT] = array.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fw__fel_size_left, defaultSize)
            fadeSizes[RIGHT] = array.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fw__fel_size_right, defaultSize)
            array.recycle()
        } else {
            fadeSizes.fill(defaultSize)
        }
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // With no flagged edge, or before layout gives the view a size, children draw straight
        // onto the canvas with no layer.
        if (fadeEdges == 0 || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        // The layer confines the DST_IN masks to this view's children, so they do not also erase
        // what the parent drew beneath.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        // Transparent at y=0 and opaque at y=size: with size 20, the row at y=10 keeps about half
        // its alpha. Where two flagged edges meet, both masks apply and the corner's alphas
        // multiply.
        if (fadeEdges and FADE_EDGE_TOP != 0) drawFade(canvas, 0f, 0f, w, fadeSizes[TOP].toFloat(), 0f, 0f, 0f, fadeSizes[TOP].toFloat())
        if (fadeEdges and FADE_EDGE_BOTTOM != 0) drawFade(canvas, 0f, h - fadeSizes[BOTTOM], w, h, 0f, h, 0f, h - fadeSizes[BOTTOM])
        if (fadeEdges and FADE_EDGE_LEFT != 0) drawFade(canvas, 0f, 0f, fadeSizes[LEFT].toFloat(), h, 0f, 0f, fadeSizes[LEFT].toFloat(), 0f)
        if (fadeEdges and FADE_EDGE_RIGHT != 0) drawFade(canvas, w - fadeSizes[RIGHT], 0f, w, h, w, 0f, w - fadeSizes[RIGHT], 0f)
        canvas.restoreToCount(layer)
    }

    /** Masks the rectangle with a gradient from transparent at (x0, y0) to opaque at (x1, y1). */
    private fun drawFade(
        canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
        x0: Float, y0: Float, x1: Float, y1: Float
    ) {
        // 0 is fully transparent and -0x1000000 is 0xFF000000, opaque black. Only the alpha
        // matters under DST_IN.
        paint.shader = LinearGradient(x0, y0, x1, y1, 0, -0x1000000, Shader.TileMode.CLAMP)
        canvas.drawRect(left, top, right, bottom, paint)
    }

    companion object {
        /**
         * Powers of two, so flags combine with or: TOP or BOTTOM is 3, which fades both horizontal
         * edges.
         */
        const val FADE_EDGE_TOP = 1
        const val FADE_EDGE_BOTTOM = 2
        const val FADE_EDGE_LEFT = 4
        const val FADE_EDGE_RIGHT = 8
        private const val DEFAULT_FADE_SIZE_DP = 10
        private const val TOP = 0
        private const val BOTTOM = 1
        private const val LEFT = 2
        private const val RIGHT = 3
    }
}
