/*
 * Holds one snapshot of the shopping sheet: the product list, the product being shown, and the
 * user's chosen attribute values. selectedUnit matches those choices against the product's units.
 * withSelectedOption returns a changed copy rather than mutating, so each state stays unchanged
 * once published.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.shopping.internal.ProductAttribute

internal data class ShoppingState(
    val productsList: List<Product>,
    val currentUserSelection: List<ProductAttribute>,
    val currentProduct: Product,
    val userIntentionAttribute: ProductAttribute?,
    val currentProductHasKeyMoment: Boolean,
    val onKeyMomentClicked: (() -> Unit)? = null,
) {
    val selectedUnit: ProductUnit? get() {
        // Returns the first unit where every option has an attribute of the same name whose
        // selected value is non-empty and equal to the option value. A missing or blank attribute
        // fails that unit, so the result stays null until all options are chosen. A unit with no
        // options matches at once.
        return currentProduct.units.find { unit ->
            unit.options.all { option ->
                val optionName = option.name
                val optionValue = option.value
                currentUserSelection
                    .find { it.name == optionName }
                    ?.selectedOption
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { it == optionValue }
                    ?: false
            }
        }
    }

    fun withSelectedOption(
        updated: ProductAttribute,
        selectedOption: String,
    ): ShoppingState {
        // Swaps in updated, carrying selectedOption, for each attribute with exactly the same
        // name. Other attributes keep their values and their order.
        val updatedSelection = currentUserSelection.map {
            if (it.name == updated.name) ProductAttribute.withSelectedOption(updated, selectedOption) else it
        }
        return copy(currentUserSelection = updatedSelection)
    }
}
