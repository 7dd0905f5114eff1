/*
 * Lets question consumers collect entity updates. Each collection runs the wrapped
 * EntityUpdateFlow, with every item handed to a QuestionEntityMapper that holds the downstream
 * collector and the owning QuestionHandler.
 */
package com.zendevia.channelconn.internal.question;

import com.zendevia.channelconn.internal.entity.EntityUpdateFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class QuestionEntityFlow implements Flow {
    public final Flow upstream;

    public final QuestionHandler owner;

    public QuestionEntityFlow(EntityUpdateFlow upstream, QuestionHandler owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // The mapper is made once per collect call, so each collector gets its own wrapper around
        // the shared upstream.
        Object collect = this.upstream.collect(new QuestionEntityMapper(collector, this.owner), continuation);
        // Forwards COROUTINE_SUSPENDED so the caller suspends too; any other result means the
        // collection has finished, which is reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
