/*
 * Collecting this flow wraps the downstream collector in a TransformingCollector that holds the
 * FeedViewModel, then collects the upstream StateFlow into that wrapper, so the transform runs
 * only while someone collects.
 */
package com.zendevia.videofeed.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class TransformingFlow implements Flow {

    private final Flow upstream;

    private final FeedViewModel transform;

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.upstream.collect(new TransformingCollector(collector, this.transform), continuation);
        // The suspension marker is passed back unchanged so the caller suspends; any other
        // completion result is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public TransformingFlow(StateFlow upstream, FeedViewModel transform) {
        this.upstream = upstream;
        this.transform = transform;
    }
}
