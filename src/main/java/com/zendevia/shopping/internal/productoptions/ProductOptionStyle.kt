package com.zendevia.shopping.internal.productoptions

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zendevia.shopping.R

/**
 * How an option value row looks in a theme: its text colour and its background when selected or
 * not, as resource ids.
 */
internal interface ProductOptionStyle {
    @get:ColorRes
    val textColor: Int

    @get:DrawableRes
    val selectedBackground: Int

    @get:DrawableRes
    val unselectedBackground: Int
}

internal class LightProductOptionStyle : ProductOptionStyle {
    override val textColor = R.color.fw_shopping__grey_text_selector
    override val selectedBackground = R.drawable.fw_shopping__shape_bg_item_option_selected_light
    override val unselectedBackground = R.drawable.fw_shopping__shape_bg_item_option_light
}

internal class DarkProductOptionStyle : ProductOptionStyle {
    override val textColor = R.color.fw_shopping__white_text_selector
    override val selectedBackground = R.drawable.fw_shopping__shape_bg_item_option_selected_dark
    override val unselectedBackground = R.drawable.fw_shopping__shape_bg_item_option_dark
}
