/*
 * Adapts an upstream flow by handing it a ConnectionEventCollector that wraps the downstream
 * collector and the ChannelConnection. All collection work is delegated upstream.
 */
package com.zendevia.channelconn.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the upstream channel messages through a [ConnectionEventCollector]
 * bound to the [ChannelConnection].
 */
public final class ConnectionEventFlow implements Flow {
    public final Flow upstream;
    public final ChannelConnection transform;

    public ConnectionEventFlow(Flow upstream, ChannelConnection transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new ConnectionEventCollector(collector, transform), continuation);
        // If upstream collect suspended, the suspension marker is passed back so the caller
        // suspends too. Otherwise collection has completed and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
