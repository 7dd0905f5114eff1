package com.zendevia.shopping.internal.bottomsheet

/**
 * Job that collects shopping UI state and perform appropriate actions on bottom sheet.
 * See [BottomSheetViewStateCollector]
 */
internal class SheetUiStateCollectingJob(
    private val sheet: ShoppingBottomSheet
) {
    /**
     * uiStateFlow is a StateFlow, so this never returns normally. Only cancellation ends it.
     */
    suspend operator fun invoke() {
        sheet.viewModel.uiStateFlow.collect(BottomSheetViewStateCollector(sheet))
    }
}
