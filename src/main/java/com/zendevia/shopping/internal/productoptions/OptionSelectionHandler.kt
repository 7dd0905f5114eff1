/*
 * Handles a click on one option row: it writes the row's attribute and value into the shared
 * shopping state through the owning ProductOptionsFragment's view model, then navigates back.
 */
package com.zendevia.shopping.internal.productoptions

import android.view.View
import com.zendevia.shopping.internal.ProductAttribute
import kotlinx.coroutines.flow.update

internal class OptionSelectionHandler(
    private val adapter: OptionValueAdapter,
    private val item: ProductOptionItem
) : (View) -> Unit {
    /**
     * The adapter's fragment must be a ProductOptionsFragment for this cast to succeed.
     */
    override fun invoke(view: View) {
        (adapter.fragment as ProductOptionsFragment)
            .processSelection(attribute = item.attribute, value = item.value)
    }

    private fun ProductOptionsFragment.processSelection(
        attribute: ProductAttribute,
        value: String
    ) {
        val state = viewModel.shoppingViewModel
        val newIntent = ProductAttribute.withSelectedOption(attribute, value)
        // MutableStateFlow.update reapplies the lambda if the value changed concurrently; a null
        // current state stays null, and otherwise the intention attribute is replaced by one with
        // the chosen value selected.
        state.mutableShoppingState.update { current ->
            current?.withSelectedOption(attribute, value)?.copy(
                userIntentionAttribute = newIntent
            )
        }
        // goBack runs only after the update, so the new selection is already in the state when
        // navigation happens.
        state.goBack()
    }
}
