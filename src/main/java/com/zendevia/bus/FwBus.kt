package com.zendevia.bus

/**
 * The analytics bus the SDK sends events on.
 */
interface FwBus : FwReadOnlyBus {
    /** Delivers [event] to every registered method that accepts it. */
    fun send(event: Any)
}
