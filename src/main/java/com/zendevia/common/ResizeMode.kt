package com.zendevia.common

/**
 * How a video view scales its picture: fit inside the view, or zoom to fill it.
 */
enum class ResizeMode {
    FIT,
    ZOOM,
}
