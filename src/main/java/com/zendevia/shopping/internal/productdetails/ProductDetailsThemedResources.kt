package com.zendevia.shopping.internal.productdetails

import androidx.annotation.ColorRes
import com.zendevia.shopping.R

/**
 * The colours of an attribute row in a theme, as resource ids.
 */
internal interface ProductDetailsThemedResources {
    @ColorRes
    fun textColorRes(): Int

    @ColorRes
    fun arrowTintRes(): Int

    @ColorRes
    fun dividerColorRes(): Int
}

/** Attribute rows in the dark theme. */
internal sealed class GseAttributeTitle : ProductDetailsThemedResources {
    class DefaultAttributeTitle : GseAttributeTitle() {
        override fun textColorRes() = R.color.fw_shopping__white_text_selector
        override fun arrowTintRes() = com.zendevia.uikit.R.color.fw__gnt_white
        override fun dividerColorRes() = R.color.fw_shopping__divider_color_dark_theme
    }
}

/** Attribute rows in the light theme. */
internal sealed class GseAttributeSubtitle : ProductDetailsThemedResources {
    class DefaultAttributeSubtitle : GseAttributeSubtitle() {
        override fun textColorRes() = R.color.fw_shopping__grey_text_selector
        override fun arrowTintRes() = com.zendevia.uikit.R.color.fw__gray
        override fun dividerColorRes() = R.color.fw_shopping__divider_color_light_theme
    }
}
