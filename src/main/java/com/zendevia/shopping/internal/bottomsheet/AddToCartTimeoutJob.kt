/*
 * Waits ten seconds, then logs an external warning, resets the CTA button to Success, reports a
 * Timeout error and cancels and clears the view model's sheetJob.
 */
package com.zendevia.shopping.internal.bottomsheet

import com.zendevia.error.shopping.ShoppingError
import com.zendevia.logger.LogTarget
import com.zendevia.shopping.Shopping
import kotlinx.coroutines.delay

internal class AddToCartTimeoutJob(
    private val viewModel: ShoppingBottomSheetViewModel
) {
    /**
     * If the calling coroutine is cancelled during the delay, none of the steps below run.
     */
    suspend operator fun invoke() {
        // Give up waiting for the add-to-cart result after 10 seconds
        delay(10_000L)
        viewModel.logger.w("Add to cart timed out", LogTarget.EXTERNAL)
        viewModel.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
        viewModel.shopping.notifyShoppingError(ShoppingError.CtaButtonClickError.Timeout)
        viewModel.sheetJob?.cancel()
        viewModel.sheetJob = null
    }
}
