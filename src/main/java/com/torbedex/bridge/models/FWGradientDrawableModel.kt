/*
 * Holds a gradient's orientation and its colors as a list of strings.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWGradientDrawableOrientation

data class FWGradientDrawableModel(
    val orientation: FWGradientDrawableOrientation? = null,
    val colors: List<String>? = null,
)
