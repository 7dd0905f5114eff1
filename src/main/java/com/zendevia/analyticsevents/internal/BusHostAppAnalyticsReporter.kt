package com.zendevia.analyticsevents.internal

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.bus.FwBus

/**
 * Sends each event on the bus, where the host's subscribers receive it.
 */
internal class BusHostAppAnalyticsReporter(private val bus: FwBus) : HostAppAnalyticsReporter {
    override fun report(event: AnalyticsEvent) {
        bus.send(event)
    }
}
