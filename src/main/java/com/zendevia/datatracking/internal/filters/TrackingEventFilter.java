package com.zendevia.datatracking.internal.filters;

import com.zendevia.datatracking.TrackingEvent;

import kotlin.coroutines.Continuation;

/**
 * Suspend-style filter over a tracking event. The result comes back through the Continuation.
 */
public interface TrackingEventFilter {
    Object filter(TrackingEvent event, Continuation continuation);
}
