/*
 * Lets poll consumers collect connection events. Each collection runs the wrapped
 * ConnectionEventFlow through a CreatedPollFilter that is built from the caller's collector and
 * the owning DefaultPollDataSource.
 */
package com.zendevia.channelconn.internal.poll;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class PollStatusFlow implements Flow {
    public final Flow upstream;

    public final DefaultPollDataSource owner;

    public PollStatusFlow(ConnectionEventFlow upstream, DefaultPollDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // A fresh CreatedPollFilter is made on every collect call, so each collector gets its own
        // wrapper.
        Object collect = this.upstream.collect(new CreatedPollFilter(collector, this.owner), continuation);
        // Forwards COROUTINE_SUSPENDED so suspension reaches the caller; any other upstream result
        // is turned into Unit because collection has completed.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
