/*
 * Wraps the CTA state flow so that every collection passes each state through a MappedCtaCollector
 * before it reaches the downstream collector; CtaViewModel shares the result with stateIn.
 */
package com.zendevia.cta.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class MappedCtaFlow implements Flow {

    public final Flow flow;

    public MappedCtaFlow(MutableStateFlow stateFlow) {
        this.flow = stateFlow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = this.flow.collect(new MappedCtaCollector(collector), continuation);
        // The suspension marker is returned as is so the caller suspends; otherwise the call
        // completes with Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
