/*
 * Turns each ShoppingState into a ProductsState of display rows and emits it to the stored
 * downstream collector. This acts as a map step between the shared shopping state and the products
 * list. A null state or a null product list still emits, with an empty list.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.shopping.internal.formatPrice
import com.zendevia.shopping.internal.getTextColorRes
import com.zendevia.shopping.internal.shared.ShoppingState
import kotlinx.coroutines.flow.FlowCollector

internal class ProductsMappingCollector(
    // Stored FlowCollector to use when we have new values to emit.
    private val downstream: FlowCollector<ProductsState>,
    private val viewModel: ProductsViewModel,
) : FlowCollector<ShoppingState?> {
    override suspend fun emit(value: ShoppingState?) {
        // The locale is read once per emission, so every row in one list shares it.
        val locale = viewModel.localeProvider.locale
        val list =
            value
                ?.productsList
                ?.map { product ->
                    val keyMomentForProduct =
                        viewModel.sharedViewModel.keyMoments.firstOrNull { moment -> moment.product.internalId == product.internalId }
                    ProductListItem(
                        productName = product.name,
                        productPrice =
                            formatPrice(
                                product.units.firstOrNull()?.price,
                                locale,
                                "N/A",
                            ),
                        iconUrl = product.mainProductImage?.url,
                        product = product,
                        hidePrice = product.hidePrice,
                        textColor = getTextColorRes(viewModel.viewOptions.theme),
                        theme = viewModel.viewOptions.theme,
                        hasKeyMoment = keyMomentForProduct != null,
                        onKeyMomentClicked = keyMomentForProduct?.onClicked,
                    )
                }.orEmpty()

        downstream.emit(
            ProductsState(productsItems = list),
        )
    }
}
