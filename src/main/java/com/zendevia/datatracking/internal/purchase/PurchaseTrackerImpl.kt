/*
 * Turns a purchase report into a visitor purchase event, passes it through the general enricher
 * and hands it to the event sender. The call suspends until sending finishes, and only the send
 * itself is moved to the IO dispatcher.
 */
package com.zendevia.datatracking.internal.purchase

import com.zendevia.datatracking.PurchaseTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.enricher.general.GeneralEnricher
import com.zendevia.datatracking.internal.sender.EventSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PurchaseTrackerImpl(
    private val sender: EventSender,
    private val enricher: GeneralEnricher,
) : PurchaseTracker {
    override suspend fun trackPurchase(
        orderId: String?,
        value: Double?,
        currencyCode: String?,
        countryCode: String?,
        additionalInfo: Map<String, Any?>?,
    ) {
        // Each argument goes to the event field of the same name; a missing order id or map is
        // sent empty.
        val trackingEvent = TrackingEvent.VisitorEvent.TrackPurchaseEvent(
            orderId = orderId.orEmpty(),
            value = value,
            currencyCode = currencyCode,
            countryCode = countryCode,
            additionalInfo = additionalInfo.orEmpty()
        ).also { it.initialize(null) }
        enricher.enrich(trackingEvent)
        // Enrichment runs first, on the caller's own context, so the sender only gets the event
        // after enrich has returned; trackPurchase itself returns only once send completes on
        // Dispatchers.IO.
        withContext(Dispatchers.IO) {
            sender.send(trackingEvent)
        }
    }
}
