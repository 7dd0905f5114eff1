/*
 * Opens product details without animation by selecting the product in state, clearing the
 * navigation stack, switching to the details screen, then emitting ProductDetailsOpened.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.update

internal class OpenProductDetailsLambda(
    private val sharedState: ShoppingViewModel,
    private val product: Product,
) : () -> Unit {
    override fun invoke() {
        sharedState.mutableShoppingState.update { sharedState.selectProduct(product) }
        sharedState.navigationStack.clear()
        sharedState.setScreen(ScreenType.PRODUCT_DETAILS, false)
        sharedState.emitShoppingAction(ProductDetailsOpened)
    }
}
