package com.zendevia.bus

import com.zendevia.bus.internal.InternalFwBus

/**
 * Both forms give the one shared bus, so what is sent reaches what is registered.
 */
object FwBusFactory {
    fun create(): FwBus = InternalFwBus.INSTANCE

    fun createReadOnly(): FwReadOnlyBus = InternalFwBus.INSTANCE
}
