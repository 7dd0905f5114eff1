package com.zendevia.datatracking

/**
 * Reports a purchase that the host app completed, as the "user:purchase" event.
 */
interface PurchaseTracker {
    suspend fun trackPurchase(
        orderId: String?,
        value: Double?,
        currencyCode: String?,
        countryCode: String?,
        additionalInfo: Map<String, Any?>?,
    )
}
