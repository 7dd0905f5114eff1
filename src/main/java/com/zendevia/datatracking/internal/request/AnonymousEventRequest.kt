package com.zendevia.datatracking.internal.request

/**
 * Tracking request whose event name and full address are supplied by the caller.
 * It carries no event properties.
 */
internal data class AnonymousEventRequest(
    override val eventName: String,
    override val fullWebAddress: String,
    override val isFunctional: Boolean
) : TrackingRequest {

    /**
     * Always empty, since nothing on this request adds properties.
     */
    override val eventProperties: Map<String, Any?>
        get() = emptyMap()
}
