package com.zendevia.common.widget

import androidx.annotation.ColorInt
import java.io.Serializable

/**
 * Style of a sheet button; null fields keep the default look. [dividingLineColor] colours the line
 * drawn between the sheet's buttons.
 */
data class ActionButton(
    @ColorInt val backgroundColor: Int? = null,
    @ColorInt val textColor: Int? = null,
    val shape: Shape? = null,
    @ColorInt val dividingLineColor: Int? = null,
) : Serializable
