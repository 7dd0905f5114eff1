/*
 * Declares a suspending enrich step that receives each TrackingEvent to add data to.
 */
package com.zendevia.datatracking.internal.enricher;

import com.zendevia.datatracking.TrackingEvent;

import kotlin.coroutines.Continuation;

public interface TrackingEventEnricher {
    Object enrich(TrackingEvent event, Continuation continuation);
}
