/*
 * Opens product details with animation: stores the selectProduct state, shows the details screen
 * animated and emits ProductDetailsOpened, without clearing navigationStack.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product

internal class OpenProductDetailsWithAnimationLambda(
    private val sharedState: ShoppingViewModel,
    private val product: Product,
) : () -> Unit {
    override fun invoke() {
        val newState = sharedState.selectProduct(product)
        sharedState.mutableShoppingState.value = newState
        sharedState.setScreen(ScreenType.PRODUCT_DETAILS, true)
        sharedState.emitShoppingAction(ProductDetailsOpened)
    }
}
