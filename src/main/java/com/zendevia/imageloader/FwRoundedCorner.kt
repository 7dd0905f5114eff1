/*
 * Says which of the four corners to round and the radius to use, which defaults to zero.
 */
package com.zendevia.imageloader

public data class FwRoundedCorner(
    val roundTopLeftCorner: Boolean = true,
    val roundTopRightCorner: Boolean = true,
    val roundBottomRightCorner: Boolean = true,
    val roundBottomLeftCorner: Boolean = true,
    val radius: Float = 0f,
)
