/*
 * Collects CTA button statuses. Loading leaves the view model's sheetJob running. Any other
 * status, Error or Success, cancels that job and sets the field to null, and has no effect when it
 * is already null.
 */
package com.zendevia.shopping.internal.bottomsheet

import com.zendevia.shopping.Shopping
import kotlinx.coroutines.flow.FlowCollector

internal class CtaButtonStatusCollector(
    private val viewModel: ShoppingBottomSheetViewModel
) : FlowCollector<Shopping.CtaButtonStatus> {

    override suspend fun emit(value: Shopping.CtaButtonStatus) {
        when (value) {
            Shopping.CtaButtonStatus.Loading -> {
                // no-op
            }
            else -> {
                viewModel.sheetJob?.cancel()
                viewModel.sheetJob = null
            }
        }
    }
}
