/*
 * Lets status consumers collect connection events. Collecting runs the wrapped ConnectionEventFlow
 * through a LivestreamStatusFlow built from the caller's collector and the owning
 * StatusDataSource.
 */
package com.zendevia.channelconn.internal.status;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatusEventFlow implements Flow {
    public final Flow upstream;

    public final StatusDataSource owner;

    public StatusEventFlow(ConnectionEventFlow upstream, StatusDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // A new wrapper is made on each collect call, so each collector gets its own instance tied
        // to this.owner.
        Object collect = this.upstream.collect(new LivestreamStatusFlow(collector, this.owner), continuation);
        // Forwards the suspension marker so the caller suspends; any other result means the
        // collection has finished, which is reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
