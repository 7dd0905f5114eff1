/*
 * Mirrors the host lifecycle into the shared state's isInitialized flag: false on pause, true on
 * resume; the sheet's viewModel must already be set.
 */
package com.zendevia.shopping.internal.bottomsheet

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class SheetLifecycleObserver(private val sheet: ShoppingBottomSheet) : DefaultLifecycleObserver {
    override fun onPause(owner: LifecycleOwner) {
        sheet.viewModel.sharedState.isInitialized = false
    }

    override fun onResume(owner: LifecycleOwner) {
        sheet.viewModel.sharedState.isInitialized = true
    }
}
