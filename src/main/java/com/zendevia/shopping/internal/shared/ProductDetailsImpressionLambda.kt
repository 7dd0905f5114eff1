/*
 * Reports a product-details impression, built from the current shopping state as a tracking
 * payload, and uses the view model's seenProductIds set to remember which products were already
 * reported.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.ShoppingProductUtils

internal class ProductDetailsImpressionLambda(
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke(
        screenState: ScreenState,
        step: Int,
    ) {
        val isReadOrGalleryStep = step == 3 || step == 6 || step == 4
        val shoppingState = sharedState.shoppingState.value
        val productId = shoppingState?.currentProduct?.internalId
        // A null productId never counts as a duplicate and is never recorded, so such a state
        // reports on every qualifying step.
        val isDuplicate = productId != null && sharedState.seenProductIds.contains(productId)

        // Send the impression only on the product details screen, only at steps 3, 4 or 6,
        // and only once per product.
        if (screenState.type == ScreenType.PRODUCT_DETAILS && isReadOrGalleryStep && !isDuplicate) {
            sharedState.shoppingState.value?.let { state ->
                sharedState.emitEvent(
                    ShoppingEvent.ProductDetailsImpression(
                        ShoppingProductUtils.toTrackingPayload(state),
                    ),
                )
            }
            // Later qualifying steps for this product then send nothing.
            productId?.let { sharedState.seenProductIds.add(it) }
        }
    }
}
