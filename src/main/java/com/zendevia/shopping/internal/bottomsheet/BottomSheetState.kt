/*
 * Immutable snapshot of what the sheet's title, cart icon, CTA button, background and footer
 * render; the Int fields hold resource ids, as their annotations require, not resolved colors or
 * drawables.
 */
package com.zendevia.shopping.internal.bottomsheet

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zendevia.shopping.view.ShoppingCtaButton

internal data class BottomSheetState(
    val title: String?,
    val isCtaVisible: Boolean,
    val showShoppingCart: Boolean,
    val isShoppingCartEmpty: Boolean,
    @DrawableRes val backgroundDrawableRes: Int,
    @ColorRes val iconsColorRes: Int,
    @ColorRes val footerColorRes: Int,
    @ColorRes val footerDividerColorRes: Int,
    val shoppingCtaButtonState: ShoppingCtaButton.UiState,
)
