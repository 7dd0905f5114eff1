package com.zendevia.imageloading

/**
 * Which corners of an image are rounded.
 */
data class RoundedCorner(
    val roundTopLeftCorner: Boolean,
    val roundTopRightCorner: Boolean,
    val roundBottomRightCorner: Boolean,
    val roundBottomLeftCorner: Boolean,
)
