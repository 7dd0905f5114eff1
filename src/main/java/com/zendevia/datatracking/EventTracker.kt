package com.zendevia.datatracking

/**
 * Reports [TrackingEvent]s to the tracking servers. The call returns at once; the event is
 * filtered, initialized, enriched and sent in the background.
 */
interface EventTracker {
    fun track(event: TrackingEvent)
}
