package com.zendevia.shopping.internal.bottomsheet

/**
 * Job that collects flow that receives side effects from Shopping View. See [ShoppingEventCollector]
 */
internal class SharedStateCollectingJob(private val sheet: ShoppingBottomSheet) {

    /**
     * Collects side effects, not screen state. Ends only when that flow completes or the caller is
     * cancelled.
     */
    suspend operator fun invoke() {
        sheet.sharedViewModel.sideEffectsView.collect(ShoppingEventCollector(sheet))
    }
}
