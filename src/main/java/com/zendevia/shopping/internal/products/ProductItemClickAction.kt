/*
 * Handles a tap on a product row. When enabled, it first emits a click tracking event. It then
 * either opens the product details screen itself or hands the product to the host's card click
 * listener, together with a fallback that opens details with animation. All state changes go
 * through the shared shopping view model, reached via the adapter's fragment.
 */
package com.zendevia.shopping.internal.products

import android.view.View
import com.zendevia.common.product.Product
import com.zendevia.shopping.ProductCardsOptions
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.shared.OpenProductDetailsWithAnimationLambda
import com.zendevia.shopping.internal.shared.ProductDetailsOpened
import com.zendevia.shopping.internal.shared.ScreenType
import com.zendevia.shopping.internal.toEmptyTrackingPayload
import kotlinx.coroutines.flow.update

internal class ProductItemClickAction(
    private val enabled: Boolean,
    private val adapter: ProductAdapter,
    private val item: ProductListItem,
) : (View) -> Unit {
    override fun invoke(itemView: View) {
        // When disabled, the tap does nothing at all, not even tracking.
        if (enabled) {
            // The cast requires the adapter's productsView to be a ProductsFragment; any other
            // ProductsView throws ClassCastException here.
            val productsFragment = adapter.productsView as ProductsFragment
            val shoppingSharedVm = productsFragment.viewModel.sharedViewModel
            val product: Product = item.product
            // Tracking (Always)
            shoppingSharedVm.emitEvent(
                ShoppingEvent.ClickProductListItem(
                    isCustomProductCard = shoppingSharedVm.shoppingContext.viewOptionsFlow.value.productCardsOptions is ProductCardsOptions.Custom,
                    productPayload = product.toEmptyTrackingPayload(),
                ),
            )

            // With no listener registered, the state is replaced by the selection result before
            // the screen switches to details and ProductDetailsOpened is announced.
            if (shoppingSharedVm.shoppingContext.productCardClickListener == null) {
                val selectProductResult = shoppingSharedVm.selectProduct(product)
                shoppingSharedVm.mutableShoppingState.update { selectProductResult }
                shoppingSharedVm.setScreen(ScreenType.PRODUCT_DETAILS, true)
                shoppingSharedVm.emitShoppingAction(ProductDetailsOpened)
            } else {
                // A registered listener decides what happens; the fallback lambda lets it still
                // open details with animation for the same product.
                shoppingSharedVm.onProductCardClicked(
                    product = product,
                    fallback =
                        OpenProductDetailsWithAnimationLambda(
                            sharedState = shoppingSharedVm,
                            product = product,
                        ),
                )
            }
        }
    }
}
