/*
 * Flow that, when collected, collects the upstream StateFlow through a ProductStateMapper. The
 * mapper wraps the downstream collector and the view model, so upstream values pass through it on
 * their way to the collector.
 */
package com.zendevia.shopping.internal.productdetails;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class TransformingFlow implements Flow {

    public final Flow upstream;
    public final ProductDetailsViewModel viewModel;

    public TransformingFlow(StateFlow upstream, ProductDetailsViewModel viewModel) {
        this.upstream = upstream;
        this.viewModel = viewModel;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = this.upstream.collect(new ProductStateMapper(collector, this.viewModel), continuation);
        // Passes the suspension marker back so the caller's continuation resumes later; otherwise
        // collection has ended and Unit is returned.
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}
