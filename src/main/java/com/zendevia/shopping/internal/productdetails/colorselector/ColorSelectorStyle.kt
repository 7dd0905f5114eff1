/*
 * Maps a theme to the drawables that frame a colour swatch when it is selected or unavailable. The
 * light and dark classes each return a fixed pair of resource ids, so the swatch's drawing code
 * only picks the theme's instance.
 */
package com.zendevia.shopping.internal.productdetails.colorselector

import androidx.annotation.DrawableRes
import com.zendevia.shopping.R

/**
 * How a colour swatch is framed in a theme when selected or unavailable, as drawable ids.
 */
internal interface ColorSelectorStyle {
    @get:DrawableRes
    val selectedColorBackground: Int

    @get:DrawableRes
    val unavailableColorBackground: Int
}

/**
 * Each property is a constant resource id held by the instance; nothing changes after
 * construction.
 */
internal class LightColorSelectorStyle : ColorSelectorStyle {
    override val selectedColorBackground = R.drawable.fw_shopping__shape_product_color_selected_light_theme
    override val unavailableColorBackground = R.drawable.fw_shopping__shape_product_color_not_available_light_theme
}

internal class DarkColorSelectorStyle : ColorSelectorStyle {
    override val selectedColorBackground = R.drawable.fw_shopping__shape_product_color_selected_dark_theme
    override val unavailableColorBackground = R.drawable.fw_shopping__shape_product_color_not_available_dark_theme
}
