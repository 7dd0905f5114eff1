/*
 * Adds attribution data to the RequestScope requests of a purchase event; any other event type
 * returns unchanged. The expiration window comes from the commerce config in hours and is
 * converted to milliseconds, then compared with the time since the last engagement to decide
 * whether the last engaged timestamp is attached. Traffic sources and the last channel and video
 * IDs are added to each request whether or not the engagement is still within the window.
 */
package com.zendevia.datatracking.internal.enricher.purchase

import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.commerce.CommerceConfigRepository
import com.zendevia.datatracking.internal.enricher.TrackingEventEnricher
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.request.RequestScope
import com.zendevia.utility.TimeHelper
import java.util.concurrent.TimeUnit

internal class PurchaseEnricher(
    private val lastEngagementEventRepository: LastEngagementEventRepository,
    private val commerceConfigSource: CommerceConfigProvider,
    private val timeHelper: TimeHelper,
    private val trafficSourceRepository: TrafficSourceRepository
): TrackingEventEnricher {
    override suspend fun enrich(event: TrackingEvent) {
        when (event) {
            is TrackingEvent.VisitorEvent.TrackPurchaseEvent -> {
                // Assumes the provider is a CommerceConfigRepository; the cast throws otherwise.
                // For example, 24 hours becomes 86,400,000 ms.
                val expirationMillis = TimeUnit.HOURS.toMillis(
                    (commerceConfigSource as CommerceConfigRepository).getCommerceConfig()
                        .engagementTrackingExpirationHours.toLong()
                )

                val lastEngagementMillis = lastEngagementEventRepository.getLastEngagementEventMillis()
                // The last engagement is attributed only while it is still within the configured expiration window
                val shouldAttribute = expirationMillis + lastEngagementMillis >= timeHelper.nowTimeMillis

                val lastChannelId = lastEngagementEventRepository.getLastChannelId()
                val lastVideoId = lastEngagementEventRepository.getLastVideoId()
                // A null here means the timestamp property is omitted rather than sent empty.
                val lastEngagedTimestamp =
                    if (shouldAttribute) timeHelper.millisToIso(lastEngagementMillis) else null

                val trafficSources = trafficSourceRepository.getTrafficSources()

                // The requests are the keys of the backing map; only RequestScope ones are
                // enriched.
                val purchaseRequests = event.requests.backingMap.keys
                    .filterIsInstance<RequestScope>()

                purchaseRequests.forEach { request ->
                    val pixelRequest = request as BasePixelEventRequest
                    if (lastEngagedTimestamp != null)
                        pixelRequest.addProperty(
                            "last_engaged_timestamp",
                            lastEngagedTimestamp
                        )

                    // Each traffic source entry becomes its own property, named by the key the
                    // repository returns.
                    trafficSources.forEach { trafficSource ->
                        pixelRequest.addProperty(
                            trafficSource.key,
                            trafficSource.value
                        )
                    }

                    pixelRequest.addProperty("_last_channel_id", lastChannelId)
                    pixelRequest.addProperty("_last_video_id", lastVideoId)
                }
            }
            else -> return
        }
    }
}
