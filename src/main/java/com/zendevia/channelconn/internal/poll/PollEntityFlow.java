/*
 * Lets poll consumers collect entity updates. Each collection runs the wrapped EntityUpdateFlow
 * and feeds every item through a PollHighlightMapper built around the caller's collector and the
 * owning DefaultPollDataSource.
 */
package com.zendevia.channelconn.internal.poll;

import com.zendevia.channelconn.internal.entity.EntityUpdateFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class PollEntityFlow implements Flow {
    public final Flow upstream;

    public final DefaultPollDataSource owner;

    public PollEntityFlow(EntityUpdateFlow upstream, DefaultPollDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // A new mapper is made on each collect call, so separate collectors never share one
        // wrapper instance.
        Object collect = this.upstream.collect(new PollHighlightMapper(collector, this.owner), continuation);
        // Passes the COROUTINE_SUSPENDED marker up unchanged so the caller suspends as well; any
        // other result means upstream collection has ended, which is reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
