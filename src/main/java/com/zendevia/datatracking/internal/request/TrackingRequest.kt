package com.zendevia.datatracking.internal.request

/**
 * One call that tracking an event makes: [eventName] names it, [fullWebAddress] is where it goes
 * with [eventProperties] as its parameters. A functional request serves the product itself (such
 * as counting a view), so the tracking level never drops it.
 */
internal interface TrackingRequest {
    val eventName: String
    val fullWebAddress: String
    val isFunctional: Boolean
    val eventProperties: Map<String, Any?>
}

/**
 * Marks the pixel event requests to the SDK's own tracking host, the ones the enrichers add the
 * common parameters to.
 */
internal interface RequestScope : TrackingRequest

/**
 * The request that shopping impression events configure; a pixel event request.
 */
internal typealias PixelTrackerPlayableRequestBuilder = BasePixelEventRequest
