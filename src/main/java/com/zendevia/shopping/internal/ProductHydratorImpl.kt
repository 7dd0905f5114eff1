package com.zendevia.shopping.internal

import com.zendevia.common.product.Product
import com.zendevia.shopping.ProductHydrator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Default implementation of [ProductHydrator].
 *
 * Keeps a mutable copy of the products, replaces a product with the result of the builder on
 * [hydrate] and emits the complete product list through [publicFlow] once [completeHydration]
 * is called.
 *
 * @property products the items that is to be contained in this instance
 */
internal class ProductHydratorImpl(
    products: List<Product>,
) : ProductHydrator {

    /**
     * SupervisorJob keeps one failed emit from cancelling the scope for later emits.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Replays the last list, so a collector that subscribes after completeHydration still gets it.
     */
    private val productFlow = MutableSharedFlow<List<Product>>(replay = 1)
    private val products = CopyOnWriteArrayList(products)

    /**
     * Public [productFlow] which receives the product list on [completeHydration]
     */
    val publicFlow = productFlow

    /**
     * @see ProductHydrator.completeHydration
     */
    @Synchronized override fun completeHydration(): List<Product> {
        coroutineScope.launch {
            // The live list is emitted and returned, not a snapshot, so later hydrate calls show
            // through to holders of it.
            productFlow.emit(products)
        }
        return products
    }

    /**
     * @see ProductHydrator.hydrate
     */
    @Synchronized override fun hydrate(
        productId: String,
        builderAction: (ProductHydrator.ProductBuilder) -> ProductHydrator.ProductBuilder,
    ) {
        // Unknown ids are ignored. Only the first product with a matching id is replaced.
        val targetProduct = products.firstOrNull { productId == it.id } ?: return

        val actionResult = builderAction(ProductHydrator.ProductBuilder(targetProduct))
        val newProduct = actionResult.product

        // Remove then add moves the product to the end, so hydrating A in [A, B] gives [B, A'].
        products.remove(targetProduct)
        products.add(newProduct)
    }
}
