package com.zendevia.shopping.internal.utils

/**
 * The largest size a description image is decoded at, in pixels. A [maxHeight] of 0 leaves the
 * height free, so the image is only fitted to [maxWidth].
 */
internal class Buffer {
    @JvmField var maxWidth: Int = 0
    @JvmField var maxHeight: Int = 0
}
