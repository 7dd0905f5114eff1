package com.zendevia.common.widget

import java.io.Serializable

/**
 * Outline of a button: a rectangle with rounded corners, or a pill.
 */
enum class Shape : Serializable {
    SHAPE_ROUND_RECTANGLE,
    SHAPE_OVAL,
}
