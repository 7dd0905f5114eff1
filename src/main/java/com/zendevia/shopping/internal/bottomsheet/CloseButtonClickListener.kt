/*
 * Ignores the clicked view and asks the shared shopping view model to go back.
 */
package com.zendevia.shopping.internal.bottomsheet

import android.view.View

internal class CloseButtonClickListener(
    private val sheet: ShoppingBottomSheet
) : (View) -> Unit {

    override operator fun invoke(view: View) {
        sheet.viewModel.sharedState.goBack()
    }
}
