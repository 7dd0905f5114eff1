/*
 * Passes each value of the shared shopping state to a ProductOptionsMapper that wraps the
 * downstream collector and the view model; the flow does work only while it is collected.
 */
package com.zendevia.shopping.internal.productoptions;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class OptionsMappingFlow implements Flow {
    public final Flow upstream;
    public final ProductOptionsViewModel viewModel;

    public OptionsMappingFlow(StateFlow upstream, ProductOptionsViewModel viewModel) {
        this.upstream = upstream;
        this.viewModel = viewModel;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new ProductOptionsMapper(collector, viewModel), continuation);
        // The suspend marker must be passed up unchanged so that the caller suspends too; any
        // other result means collection has completed.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
