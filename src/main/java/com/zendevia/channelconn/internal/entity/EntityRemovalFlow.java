/*
 * Adapts the channel connection flow for entity removals. Each collection hands upstream an
 * EntityRemovalCollector that wraps the downstream collector and the ChannelEntityMapper, and
 * upstream does the actual collecting.
 */
package com.zendevia.channelconn.internal.entity;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the connection flow through an [EntityRemovalCollector]
 * bound to the [ChannelEntityMapper].
 */
public final class EntityRemovalFlow implements Flow {
    public final Flow upstream;
    public final ChannelEntityMapper transform;

    public EntityRemovalFlow(ConnectionEventFlow upstream, ChannelEntityMapper transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new EntityRemovalCollector(collector, transform), continuation);
        // A suspension marker from upstream means collection will resume later through the
        // continuation, so it is returned as is. Any other result means collection ended, and Unit
        // is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
