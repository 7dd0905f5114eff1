/*
 * Suspends while passing each status from the shopping CTA status flow to a new
 * CtaButtonStatusCollector.
 */
package com.zendevia.shopping.internal.bottomsheet

internal class CtaStatusCollectingJob(private val viewModel: ShoppingBottomSheetViewModel) {

    suspend operator fun invoke() {
        viewModel.shopping.ctaButtonStatusFlow.collect(
            CtaButtonStatusCollector(viewModel)
        )
    }
}
