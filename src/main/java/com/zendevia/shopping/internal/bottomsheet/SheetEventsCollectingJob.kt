package com.zendevia.shopping.internal.bottomsheet

/**
 * Job that collects sheet events from the shared shopping view model. See [SheetEventCollector]
 */
internal class SheetEventsCollectingJob(private val sheet: ShoppingBottomSheet) {

    /**
     * Suspends until the side effects flow completes or the caller is cancelled. A new collector is
     * built on every call.
     */
    suspend operator fun invoke() {
        sheet.sharedViewModel.sideEffectsView.collect(SheetEventCollector(sheet))
    }
}
