/*
 * Holds everything the color selector renders: label and value text color resource ids, the
 * selected color's name and the swatches.
 */
package com.zendevia.shopping.internal.productdetails.colorselector

import androidx.annotation.ColorRes

internal data class ColorSelectorState(
    @ColorRes val titleColor: Int,
    @ColorRes val subTitleColor: Int,
    val selectedColor: String,
    val items: List<ProductColorItem>
)
