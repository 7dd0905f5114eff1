package com.zendevia.shopping.internal.bottomsheet

import com.zendevia.shopping.internal.shared.BackAction
import com.zendevia.shopping.internal.shared.OverscrollEvent
import com.zendevia.shopping.internal.shared.ProductDetailsOpened
import com.zendevia.shopping.internal.shared.SheetEvent
import com.zendevia.shopping.internal.shared.UnitSelectionRequired
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.FlowCollector

internal class SheetEventCollector(
    private val sheet: ShoppingBottomSheet
) : FlowCollector<SheetEvent> {

    override suspend fun emit(value: SheetEvent) {
        when (value) {
            OverscrollEvent -> {
                // This only sets a flag on the behavior and leaves the sheet's state unchanged. If
                // there is no behavior, nothing happens.
                sheet.bottomSheetBehavior?.ignoreBehavior = true
            }

            is BackAction -> {
                // Hiding goes through the behavior, so this does nothing while the behavior is
                // null.
                sheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            is ProductDetailsOpened -> {
                sheet.showSheet()
            }

            UnitSelectionRequired -> {
                // The selected options make no unit: the option picker opens on the first
                // attribute left without a value, or else on the first attribute.
                val attributes = sheet.sharedViewModel.shoppingState.value?.currentUserSelection.orEmpty()
                (attributes.firstOrNull { it.selectedOption.isNullOrEmpty() } ?: attributes.firstOrNull())
                    ?.let(sheet.sharedViewModel::selectOption)
            }

            // Shown, hidden and expanded are for the pages, not the sheet.
            else -> Unit
        }
    }
}
