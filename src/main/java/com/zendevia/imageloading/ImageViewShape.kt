package com.zendevia.imageloading

/**
 * The shape an image is cut to when shown.
 */
sealed class ImageViewShape {
    /**
     * Shown as decoded.
     */
    class None(val shouldCropCenter: Boolean = true) : ImageViewShape()

    /**
     * Cut to a circle.
     */
    class Circular(val shouldCropCircle: Boolean) : ImageViewShape()

    /**
     * The flagged corners rounded by [radius] pixels.
     */
    class RoundedCorner(
        val roundTopLeftCorner: Boolean,
        val roundTopRightCorner: Boolean,
        val roundBottomRightCorner: Boolean,
        val roundBottomLeftCorner: Boolean,
        val radius: Int,
    ) : ImageViewShape()
}
