/*
 * Feeds each product list from the repository's publicFlow to a ProductListCollector on the shared
 * view model, suspending while collecting.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.shopping.internal.ProductHydratorImpl

internal class CollectProductsLambda(
    private val repository: ProductHydratorImpl,
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke() {
        repository.publicFlow.collect(ProductListCollector(sharedState))
    }
}
