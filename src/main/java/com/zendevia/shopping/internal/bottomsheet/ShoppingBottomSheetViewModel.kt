/*
 * Holds the bottom sheet's view state and its pending CTA job. uiStateFlow passes item count, cart
 * behaviour, CTA status and navigation state through UiStateCombiner to produce a
 * BottomSheetState, and starts eagerly in viewModelScope. The init block starts collecting CTA
 * statuses, and that collection cancels sheetJob on any status other than Loading.
 * collectCtaButtonStatus runs a ten-second timeout that also cancels sheetJob. sheetJob is shared
 * mutable state that both paths clear.
 */
package com.zendevia.shopping.internal.bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.shopping.R
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.DefaultShopping
import com.zendevia.shopping.internal.log.ShoppingLogWriter
import com.zendevia.shopping.internal.shared.ScreenType
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import com.zendevia.shopping.view.ShoppingCtaButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class ShoppingBottomSheetViewModel(
    val sharedState: ShoppingViewModel,
    val shopping: DefaultShopping,
    val logger: ShoppingLogWriter
) : ViewModel() {

    val sharedFlow = sharedState.navigationStateFlow

    /**
     * combine emits only after all four flows have produced a value, and again whenever any of
     * them changes. The theme and button options come from viewOptionsFlow at that moment, so a
     * theme change on its own emits nothing. Until the first emission, the initial value applies
     * the combiner's rules to the current flow values but uses a null title and a Success button.
     * For example, 0 items gives isShoppingCartEmpty true.
     */
    val uiStateFlow = combine(
        shopping.numberOfItemsFlow, shopping.cartBehaviourFlow, shopping.ctaButtonStatusFlow,
        sharedFlow
    ) { numberOfItems, cartBehaviour, ctaStatus, sharedState ->
        UiStateCombiner(this).combine(
            numberOfItems = numberOfItems,
            cartBehaviour = cartBehaviour,
            ctaStatus = ctaStatus,
            sharedState = sharedState
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = BottomSheetState(
            title = null,
            isCtaVisible = sharedFlow.value.type == ScreenType.PRODUCT_DETAILS,
            showShoppingCart = shopping.cartBehaviourFlow.value != Shopping.CartBehaviour.NoCart,
            isShoppingCartEmpty = shopping.numberOfItemsFlow.value == 0,
            backgroundDrawableRes = if (shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK)
                R.drawable.fw_shopping__shape_bg_bottom_sheet_dark
            else
                R.drawable.fw_shopping__shape_bg_bottom_sheet_light,
            iconsColorRes = if (shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK)
                com.zendevia.uikit.R.color.fw__gnt_white
            else
                com.zendevia.uikit.R.color.fw__gray,
            footerColorRes = if (shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK)
                R.color.fw_shopping__bg_bottom_sheet
            else
                com.zendevia.uikit.R.color.fw__gnt_white,
            footerDividerColorRes = if (shopping.viewOptionsFlow.value.theme == ShoppingTheme.DARK)
                R.color.fw_shopping__divider_color_dark_theme
            else
                R.color.fw_shopping__divider_color_light_theme,
            shoppingCtaButtonState = buildCtaButtonState(
                shopping = shopping,
                status = Shopping.CtaButtonStatus.Success
            )
        )
    )

    /**
     * The timeout and any status other than Loading cancel this job and set it to null, and both
     * go through a safe call when it is already null.
     */
    internal var sheetJob: Job? = null

    /** Runs for a CTA tap until the host sets a status, and reports a timeout when it never does. */
    suspend fun collectCtaButtonStatus() = AddToCartTimeoutJob(this)()

    init {
        // This outer coroutine only launches a second coroutine in the same scope and then ends.
        // CTA collection continues in the inner one until the scope is cancelled.
        viewModelScope.launch {
            CtaStatusLaunchJob(this@ShoppingBottomSheetViewModel).invoke()
        }
    }

    companion object {

        const val REVISION = 0

        /**
         * Reads the button options from viewOptionsFlow's current value on each call. Error and
         * Success produce the same enabled button with the configured text, and only Loading
         * switches to a loader in loaderColor. The when has no else branch, so a new status must
         * be handled here.
         */
        fun buildCtaButtonState(
            shopping: DefaultShopping,
            status: Shopping.CtaButtonStatus
        ): ShoppingCtaButton.UiState {
            val value = shopping.viewOptionsFlow.value
            val text = value.productDetailsOptions.shoppingCtaButtonOptions.text
            val loaderColor = value.productDetailsOptions.shoppingCtaButtonOptions.loaderColor
            return when (status) {
                Shopping.CtaButtonStatus.Error -> ShoppingCtaButton.UiState.enabled(text, loaderColor)
                Shopping.CtaButtonStatus.Loading -> ShoppingCtaButton.UiState.loading(loaderColor)
                Shopping.CtaButtonStatus.Success -> ShoppingCtaButton.UiState.enabled(text, loaderColor)
            }
        }
    }
}
