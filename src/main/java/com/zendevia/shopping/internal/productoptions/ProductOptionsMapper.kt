package com.zendevia.shopping.internal.productoptions

import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.shared.ShoppingState
import kotlinx.coroutines.flow.FlowCollector

internal class ProductOptionsMapper(
    private val upstream: FlowCollector<ProductOptionsState>,
    private val mapper: ProductOptionsViewModel
) :
    FlowCollector<ShoppingState?> {
    override suspend fun emit(value: ShoppingState?) {
        val mappedValue = if (value == null) {
            ProductOptionsState(title = "", items = emptyList())
        } else {
            // With options S, M, L and selectedOption M, this yields three rows titled by the
            // attribute name, with only M marked selected.
            value.userIntentionAttribute?.let { attribute ->
                ProductOptionsState(
                    title = attribute.name,
                    items = attribute.options.map { optionValue ->
                        ProductOptionItem(
                            attribute = attribute,
                            value = optionValue,
                            isSelected = attribute.selectedOption == optionValue,
                            isAvailable = mapper.variantAvailabilityChecker.isCombinationAvailable(
                                state = value,
                                attributeName = attribute.name,
                                selectedOption = optionValue
                            ),
                            themedResources = if (mapper.viewOptions.theme == ShoppingTheme.DARK) {
                                ProductOptionItem.DARK_THEME
                            } else {
                                // Every theme other than DARK gets the light style.
                                ProductOptionItem.LIGHT_THEME
                            }
                        )
                    }
                )
            } ?: ProductOptionsState(title = "", items = emptyList())
        }

        // Exactly one state goes downstream per incoming value, so a null input or a missing
        // attribute produces an empty state rather than nothing.
        upstream.emit(mappedValue)
    }
}
