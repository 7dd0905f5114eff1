/*
 * Configures product cards either through the built-in card, with text, visibility and corner
 * settings, or through a custom view with explicit pixel sizes and spacing.
 */
package com.zendevia.shopping

import android.content.Context
import com.zendevia.common.dpToPx
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.shopping.view.productcards.FwProductCardView

sealed class ProductCardsOptions {
    class Default(
        val ctaButtonText: Text = Text.SHOP_NOW,
        val isCtaVisible: Boolean = true,
        val isPriceVisible: Boolean = true,
        val cornerRadius: Float? = null
    ): ProductCardsOptions() {
        companion object {
            /**
             * Resolved once on first access: it fetches the Context from the global DI scope and
             * converts 4 dp to pixels, throwing if no Context is registered.
             */
            val DEFAULT_CORNER_RADIUS_DP: Float by lazy {
                val holder = ParametersHolder()
                val key = createKey("", Context::class.java)
                val context = GlobalDiScope.provide(key, holder)
                    ?: error("No value found for type " + Context::class.java)
                4f.dpToPx(context as Context).toFloat()
            }
        }
    }

    class Custom(
        val widthPx: Int,
        val heightPx: Int,
        val spaceBetweenItems: Int,
        val cardViewStartEndPadding: Int,
        val customViewProvider: () -> FwProductCardView,
    ): ProductCardsOptions()

    enum class Text { SHOP_NOW, BUY_NOW }
}
