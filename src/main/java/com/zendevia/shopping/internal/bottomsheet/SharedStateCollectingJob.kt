package com.zendevia.shopping.internal.bottomsheet

/**
 * Job that collects the shopping events of the Shopping View for the host. See [ShoppingEventCollector]
 */
internal class SharedStateCollectingJob(private val sheet: ShoppingBottomSheet) {

    /**
     * Collects shopping events, not screen state. Ends only when that flow completes or the caller
     * is cancelled.
     */
    suspend operator fun invoke() {
        sheet.sharedViewModel.eventsView.collect(ShoppingEventCollector(sheet))
    }
}
