/*
 * Lets question consumers collect connection events. Each collection runs the wrapped
 * ConnectionEventFlow through a QuestionStatusFilter that wraps the caller's collector together
 * with the owning QuestionHandler.
 */
package com.zendevia.channelconn.internal.question;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class QuestionStatusFlow implements Flow {
    public final Flow upstream;

    public final QuestionHandler owner;

    public QuestionStatusFlow(ConnectionEventFlow upstream, QuestionHandler owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // A new filter is made on every collect call, so separate collectors do not share any
        // filter state.
        Object collect = this.upstream.collect(new QuestionStatusFilter(collector, this.owner), continuation);
        // COROUTINE_SUSPENDED is returned as it is so suspension reaches the caller; otherwise
        // upstream has completed and Unit is returned.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
