/*
 * Passes each value of the shared shopping state to a ProductsMappingCollector that wraps the
 * downstream collector and the products view model; ProductsViewModel collects it into
 * productsFlow.
 */
package com.zendevia.shopping.internal.products;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class ProductsMappingFlow implements Flow {
    public final Flow upstream;
    public final ProductsViewModel viewModel;

    public ProductsMappingFlow(StateFlow upstream, ProductsViewModel viewModel) {
        this.upstream = upstream;
        this.viewModel = viewModel;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new ProductsMappingCollector(collector, viewModel), continuation);
        // When the upstream collect suspends, the marker must be returned as is so that the caller
        // suspends; any other result means collection finished.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
