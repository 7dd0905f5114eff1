/*
 * Lets product consumers collect connection events. Collecting runs the wrapped
 * ConnectionEventFlow through a ProductsFilter built from the caller's collector and the owning
 * ProductDataSource, whose parseProducts method the filter can reach.
 */
package com.zendevia.channelconn.internal.product;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProductsFlow implements Flow {
    public final Flow upstream;

    public final ProductDataSource owner;

    public ProductsFlow(ConnectionEventFlow upstream, ProductDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // A new ProductsFilter is made on each collect call, so collectors never share a filter.
        Object collect = this.upstream.collect(new ProductsFilter(collector, this.owner), continuation);
        // Returns the suspension marker as it is so the caller suspends; otherwise upstream has
        // completed and Unit is returned.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
