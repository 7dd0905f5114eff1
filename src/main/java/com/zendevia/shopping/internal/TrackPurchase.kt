package com.zendevia.shopping.internal

/**
 * Every argument may be null and is passed unchanged to purchaseTracker, in the order of
 * [com.zendevia.shopping.Shopping.trackPurchase].
 */
internal suspend fun DefaultShopping.trackPurchase(
    orderId: String?,
    value: Double?,
    currencyCode: String?,
    countryCode: String?,
    additionalInfo: Map<String, Any?>?,
) {
    purchaseTracker.trackPurchase(orderId, value, currencyCode, countryCode, additionalInfo)
}
