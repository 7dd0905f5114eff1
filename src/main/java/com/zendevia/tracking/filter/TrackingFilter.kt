package com.zendevia.tracking.filter

/**
 * Filters the tracking
 */
interface TrackingFilter {
    /**
     * Performs checking whether the event should be tracked or not.
     */
    suspend fun shouldDrop(eventName: String): Boolean
}
