/*
 * Lets product consumers collect entity removals. Collecting runs the wrapped EntityRemovalFlow,
 * with each item passed through a ProductDisableMapper that holds the caller's collector and the
 * owning ProductDataSource.
 */
package com.zendevia.channelconn.internal.product;

import com.zendevia.channelconn.internal.entity.EntityRemovalFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProductDisableFlow implements Flow {
    public final Flow upstream;

    public final ProductDataSource owner;

    public ProductDisableFlow(EntityRemovalFlow upstream, ProductDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // The mapper is created per collect call and captures this.owner, so it can reach the data
        // source's parsing state, such as its Gson.
        Object collect = this.upstream.collect(new ProductDisableMapper(collector, this.owner), continuation);
        // The suspension marker is passed up so the caller suspends; any other result means the
        // upstream collection has finished, so Unit is returned.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
