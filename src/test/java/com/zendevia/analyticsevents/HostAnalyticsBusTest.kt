package com.zendevia.analyticsevents

import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import org.junit.Assert.assertEquals
import org.junit.Test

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
    fun hostMethodsReceiveOnlyTheEventsTheirParameterAccepts() {
        // Bound as FireworkIoc binds them: the bus in the core module, the reporter by its module.
        val sdkScope = scope {
            module { singleProvide(FwBus::class.java, "") { FwBusFactory.create() } }
            module(hostAppAnalyticsServiceModule)
        }
        val reporter = sdkScope.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())!!
        val subscriber = HostSubscriber()
        val event = PlayerLifecycleAnalyticsEvent.OnStarted(videoInfo = null, progress = 1.5)

        FwBusFactory.createReadOnly().register(subscriber)
        try {
            reporter.report(event)
        } finally {
            FwBusFactory.createReadOnly().unregister(subscriber)
        }
        reporter.report(event)

        assertEquals(listOf<Any>(event), subscriber.received)
    }
}
