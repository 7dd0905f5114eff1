/*
 * Lets question consumers collect connection events. Collecting runs the wrapped
 * ConnectionEventFlow, with each event passed through a QuestionEventMapper built from the
 * caller's collector and the owning QuestionHandler.
 */
package com.zendevia.channelconn.internal.question;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class QuestionEventFlow implements Flow {
    public final Flow upstream;

    public final QuestionHandler owner;

    public QuestionEventFlow(ConnectionEventFlow upstream, QuestionHandler owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // A fresh mapper is built per collect call and keeps a reference to this.owner for as long
        // as that collection runs.
        Object collect = this.upstream.collect(new QuestionEventMapper(collector, this.owner), continuation);
        // The suspension marker is passed up unchanged; any other upstream result means completion
        // and becomes Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
