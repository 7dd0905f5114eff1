/*
 * Describes one product card in its default style, bundling display text, visibility flags, a
 * click callback and a resource set for the card's theme. Callers get the resource set from
 * getThemedResources, which returns one of two instances held in the companion: one for dark and
 * one for light. Each instance maps the same five resource roles to fixed drawable or color IDs,
 * some taken from the UI kit's resources.
 */
package com.zendevia.shopping.view.productcards

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zendevia.shopping.R
import com.zendevia.uikit.R as UiKitR

/**
 * As a data class, its equality and copy cover every field, including the onItemClick lambda, so
 * two items with identical text but different lambda instances compare unequal.
 */
internal data class ProductCardItemDefault(
    override val productId: String,
    val productName: String,
    val priceLabel: String,
    val originalPriceLabel: String?,
    val productImageUrl: String?,
    val ctaLabel: String,
    val isCtaVisible: Boolean,
    val isPriceVisible: Boolean,
    override val onItemClick: (Int) -> Unit,
    val themedResources: ThemedResources,
    val cornerRadius: Float
) : ProductCardItem {
    /**
     * Each getter returns an Android resource ID, not a resolved color or drawable, so the caller
     * still has to resolve it.
     */
    interface ThemedResources {
        @DrawableRes
        fun getBackgroundDrawableRes(): Int

        @DrawableRes
        fun getImagePlaceholderBackgroundDrawableRes(): Int

        @ColorRes
        fun getTextColorRes(): Int

        @ColorRes
        fun getTextOriginalPriceColorRes(): Int

        @ColorRes
        fun getImagePlaceholderTextColor(): Int
    }

    companion object {
        /**
         * Created once with the companion and shared by all dark items; its placeholder text uses
         * off-white, distinct from the white main text.
         */
        private val darkThemedResources = object : ThemedResources {
            @DrawableRes
            override fun getBackgroundDrawableRes(): Int = R.drawable.fw_shopping__shape_bg_product_card_dark

            @DrawableRes
            override fun getImagePlaceholderBackgroundDrawableRes(): Int =
                R.drawable.fw_shopping__product_placeholder_background_dark_theme

            @ColorRes
            override fun getTextColorRes(): Int = UiKitR.color.fw__gnt_white

            @ColorRes
            override fun getTextOriginalPriceColorRes(): Int = R.color.fw_shopping__original_price_dark_theme

            @ColorRes
            override fun getImagePlaceholderTextColor(): Int = UiKitR.color.fw__gnt_off_white
        }

        /**
         * Because the placeholder text color below delegates to getTextColorRes, changing the
         * light text color also changes the placeholder text.
         */
        private val lightThemedResources = object : ThemedResources {
            @DrawableRes
            override fun getBackgroundDrawableRes(): Int =
                R.drawable.fw_shopping__shape_bg_product_card_light

            @DrawableRes
            override fun getImagePlaceholderBackgroundDrawableRes(): Int =
                R.drawable.fw_shopping__product_placeholder_background_light_theme

            @ColorRes
            override fun getTextColorRes(): Int = UiKitR.color.fw__gray

            @ColorRes
            override fun getTextOriginalPriceColorRes(): Int = R.color.fw_shopping__original_price_light_theme

            // The light theme reuses the regular text color for the placeholder text
            @ColorRes
            override fun getImagePlaceholderTextColor(): Int = getTextColorRes()
        }

        /**
         * True yields the dark set and false the light set, with the same instance returned on
         * every call.
         */
        fun getThemedResources(isDark: Boolean): ThemedResources = if (isDark) {
            darkThemedResources
        } else {
            lightThemedResources
        }
    }
}
