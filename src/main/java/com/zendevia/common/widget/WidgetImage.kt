package com.zendevia.common.widget

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * A host-supplied icon for a player button, with an optional tint; a null tint keeps the widget's
 * default colour.
 */
data class WidgetImage(
    @DrawableRes val drawableRes: Int,
    @ColorInt val tintColor: Int? = null,
) : Serializable
