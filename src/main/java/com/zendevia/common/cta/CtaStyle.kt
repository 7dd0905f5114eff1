package com.zendevia.common.cta

import androidx.annotation.ColorInt
import com.zendevia.common.widget.Shape

/**
 * Look of the call-to-action button; null fields keep the default. [textSize] is in pixels.
 */
data class CtaStyle(
    val shape: Shape?,
    @ColorInt val backgroundColor: Int?,
    @ColorInt val textColor: Int?,
    val textSize: Int?,
)
