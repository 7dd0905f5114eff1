/*
 * Lets product consumers collect entity updates. Collecting runs the wrapped EntityUpdateFlow,
 * with each item routed through a ProductHighlightMapper built from the caller's collector and the
 * owning ProductDataSource.
 */
package com.zendevia.channelconn.internal.product;

import com.zendevia.channelconn.internal.entity.EntityUpdateFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProductHighlightFlow implements Flow {
    public final Flow upstream;

    public final ProductDataSource owner;

    public ProductHighlightFlow(EntityUpdateFlow upstream, ProductDataSource owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // A separate mapper is made for each collector, and it is given this.owner so it can call
        // back into the data source.
        Object collect = this.upstream.collect(new ProductHighlightMapper(collector, this.owner), continuation);
        // COROUTINE_SUSPENDED goes up unchanged so suspension spreads to the caller; any other
        // value means completion, which is reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
