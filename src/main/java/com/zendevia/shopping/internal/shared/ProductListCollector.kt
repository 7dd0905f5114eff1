/*
 * Merges each new product list into the shopping state: the current product is swapped for the
 * list item with the same internalId, its attributes are rebuilt, and the user's earlier picks are
 * carried over by attribute name. A null state stays null, so lists are dropped until a state
 * exists.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.ShoppingProductUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProductListCollector(
    private val sharedState: ShoppingViewModel,
) : FlowCollector<List<Product>> {
    override suspend fun emit(value: List<Product>) {
        sharedState.mutableShoppingState.update { currentState ->
            if (currentState == null) return@update null
            // If no list item matches, the previous product stays selected.
            val newSelectedProduct =
                value.find { it.internalId == currentState.currentProduct.internalId } ?: currentState.currentProduct

            // Keep the option the user already picked for an attribute of the same name.
            val preservedAndNewAttributes =
                ShoppingProductUtils
                    .buildProductAttributes(newSelectedProduct)
                    .map { newAttr ->
                        val oldAttr = currentState.currentUserSelection.find { it.name == newAttr.name }
                        val oldSelectedOption = oldAttr?.selectedOption
                        // A null or empty option counts as no pick; for example, an old Size set
                        // to M makes the rebuilt Size select M.
                        if (!oldSelectedOption.isNullOrEmpty()) {
                            ProductAttribute.withSelectedOption(newAttr, oldSelectedOption)
                        } else {
                            newAttr
                        }
                    }

            currentState.copy(
                productsList = value,
                currentUserSelection = preservedAndNewAttributes,
                currentProduct = newSelectedProduct,
            )
        }
    }
}
