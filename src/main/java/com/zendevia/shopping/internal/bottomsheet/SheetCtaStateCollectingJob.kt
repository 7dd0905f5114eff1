package com.zendevia.shopping.internal.bottomsheet

/**
 * Job that collects navigation state and perform appropriate actions on bottom sheet.
 * See [PagerStateCollector]
 */
internal class SheetCtaStateCollectingJob(private val sheet: ShoppingBottomSheet) {

    /**
     * Collects the navigation state flow. Returns only when that flow completes or the caller is
     * cancelled.
     */
    suspend operator fun invoke() {
        sheet.viewModel.sharedFlow.collect(PagerStateCollector(sheet))
    }
}
