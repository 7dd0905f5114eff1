package com.zendevia.shopping.internal

/**
 * Every argument may be null and is passed unchanged to purchaseTracker.
 */
internal suspend fun DefaultShopping.trackPurchase(
    productId: String?,
    price: Double?,
    currency: String?,
    orderId: String?,
    properties: Map<String, Any?>?,
) {
    purchaseTracker.trackPurchase(productId, price, currency, orderId, properties)
}
