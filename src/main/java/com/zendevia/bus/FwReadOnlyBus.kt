package com.zendevia.bus

/**
 * The side of the analytics bus a host app sees: it registers subscribers whose
 * [FwAnalyticCallable] methods receive the events.
 */
interface FwReadOnlyBus {
    fun register(subscriber: Any)

    fun unregister(subscriber: Any)
}
