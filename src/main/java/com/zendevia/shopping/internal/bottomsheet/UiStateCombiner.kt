/*
 * Turns one set of combined inputs into a BottomSheetState. The cart flags come from the item
 * count and cart behaviour, CTA visibility comes from the screen type, colours come from the
 * current theme, and the button state comes from the CTA status. A new instance is built for each
 * uiStateFlow emission, and it keeps no state of its own.
 */
package com.zendevia.shopping.internal.bottomsheet

import com.zendevia.shopping.R
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.shared.ScreenState
import com.zendevia.shopping.internal.shared.ScreenType

internal class UiStateCombiner(private val viewModel: ShoppingBottomSheetViewModel) {

    suspend fun combine(
        numberOfItems: Int,
        cartBehaviour: Shopping.CartBehaviour,
        ctaStatus: Shopping.CtaButtonStatus,
        sharedState: ScreenState
    ): BottomSheetState {
        val title = sharedState.title
        // For example, NoCart hides the cart whatever the count, while 0 items under any other
        // behaviour shows the cart as empty.
        val isShoppingCartVisible = cartBehaviour != Shopping.CartBehaviour.NoCart
        val isShoppingCartEmpty = numberOfItems == 0
        val isCtaVisible = sharedState.type == ScreenType.PRODUCT_DETAILS
        // The theme is read from viewOptionsFlow four separate times, each read taking the value
        // current at that moment. Any theme other than DARK gets the light resources.
        val backgroundRes =
            if (viewModel.shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK) {
                R.drawable.fw_shopping__shape_bg_bottom_sheet_dark
            } else {
                R.drawable.fw_shopping__shape_bg_bottom_sheet_light
            }
        val navigationIconColorRes =
            if (viewModel.shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK) {
                com.zendevia.uikit.R.color.fw__gnt_white
            } else {
                com.zendevia.uikit.R.color.fw__gray
            }
        val toolbarIconBackgroundRes =
            if (viewModel.shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK) {
                R.color.fw_shopping__bg_bottom_sheet
            } else {
                com.zendevia.uikit.R.color.fw__gnt_white
            }
        val dividerColorRes =
            if (viewModel.shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK) {
                R.color.fw_shopping__divider_color_dark_theme
            } else {
                R.color.fw_shopping__divider_color_light_theme
            }
        // This uses the same mapping as the view model's initial value, so Error and Success
        // render the same button.
        val ctaButtonUiState = ShoppingBottomSheetViewModel.buildCtaButtonState(
            shopping = viewModel.shopping,
            status = ctaStatus
        )
        return BottomSheetState(
            title = title,
            isCtaVisible = isCtaVisible,
            showShoppingCart = isShoppingCartVisible,
            isShoppingCartEmpty = isShoppingCartEmpty,
            backgroundDrawableRes = backgroundRes,
            iconsColorRes = navigationIconColorRes,
            footerColorRes = toolbarIconBackgroundRes,
            footerDividerColorRes = dividerColorRes,
            shoppingCtaButtonState = ctaButtonUiState
        )
    }
}
