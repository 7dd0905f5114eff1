/*
 * Checks that the event bus delivers an analytics event only to a registered object's
 * @FwAnalyticCallable methods whose parameter type accepts it. HostSubscriber is registered around
 * a single report, and a second report after unregistering must not reach it. The expected list
 * holds the event exactly once. That shows the player method received it, the livestream method
 * did not, and neither the unannotated method nor the unregistered report added anything.
 */
package com.zendevia.analyticsevents

import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.TorbeDex
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostAnalyticsBusTest {
    class HostSubscriber {
        val received = mutableListOf<Any>()

        @FwAnalyticCallable
        fun onPlayerEvent(event: PlayerLifecycleAnalyticsEvent) {
            received += event
        }

        @FwAnalyticCallable
        fun onLivestreamEvent(event: LivestreamAnalyticEvent) {
            received += event
        }

        // Not annotated, so the bus never calls it although it accepts every event.
        fun onAnyEvent(event: AnalyticsEvent) {
            received += "unannotated $event"
        }
    }

    @Test
    fun hostMethodsReceiveOnlyTheEventsTheirParameterAccepts() = SdkUnderTest().use { sdk ->
        val reporter = sdk.get<HostAppAnalyticsReporter>()
        val subscriber = HostSubscriber()
        val event = PlayerLifecycleAnalyticsEvent.OnStarted(videoInfo = null, progress = 1.5)

        TorbeDex.eventBus.register(subscriber)
        try {
            reporter.report(event)
        } finally {
            TorbeDex.eventBus.unregister(subscriber)
        }
        reporter.report(event)

        assertEquals(listOf<Any>(event), subscriber.received)
    }
}
