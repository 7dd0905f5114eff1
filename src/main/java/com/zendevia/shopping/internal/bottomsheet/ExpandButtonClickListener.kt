/*
 * Ignores the clicked view and reports a cart click to the shared shopping view model.
 */
package com.zendevia.shopping.internal.bottomsheet

import android.view.View

internal class ExpandButtonClickListener(
    private val sheet: ShoppingBottomSheet
) : (View) -> Unit {

    override operator fun invoke(view: View) {
        sheet.viewModel.sharedState.onCartClicked()
    }
}
