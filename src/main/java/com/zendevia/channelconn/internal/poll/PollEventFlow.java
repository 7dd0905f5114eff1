/*
 * Lets poll consumers collect connection events. Collecting this flow collects the wrapped
 * ConnectionEventFlow, with each event handed to an InitialPollsFilter that wraps the downstream
 * collector and the owning DefaultPollDataSource.
 */
package com.zendevia.channelconn.internal.poll;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class PollEventFlow implements Flow {
    public final Flow upstream;

    public final DefaultPollDataSource owner;

    public PollEventFlow(ConnectionEventFlow upstream, DefaultPollDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // The filter is created once per collect call and keeps a reference to the caller's
        // collector for as long as that collection runs.
        Object collect = this.upstream.collect(new InitialPollsFilter(collector, this.owner), continuation);
        // Returns the suspension marker as it is so the caller suspends too; otherwise upstream
        // has completed and Unit is returned.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
