/*
 * Lets streamer consumers collect connection events. Each collection runs the wrapped
 * ConnectionEventFlow, with every event routed through a LivestreamStreamerFlow built from the
 * caller's collector and the owning StreamerDataSource.
 */
package com.zendevia.channelconn.internal.streamer;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StreamerEventFlow implements Flow {
    public final Flow upstream;

    public final StreamerDataSource owner;

    public StreamerEventFlow(ConnectionEventFlow upstream, StreamerDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // The wrapper is created per collect call, so separate collectors do not share one
        // wrapper.
        Object collect = this.upstream.collect(new LivestreamStreamerFlow(collector, this.owner), continuation);
        // COROUTINE_SUSPENDED goes up unchanged so the caller suspends; otherwise upstream
        // collection has ended and Unit is returned.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
