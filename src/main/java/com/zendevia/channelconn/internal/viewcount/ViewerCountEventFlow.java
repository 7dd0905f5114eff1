/*
 * Has the same wrapper shape as the enabled flow, but each collection runs the connection event
 * flow through a ViewerCountEventCollector, which receives the downstream collector and the data
 * source.
 */
package com.zendevia.channelconn.internal.viewcount;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ViewerCountEventFlow implements Flow {

    public final Flow flow;
    public final ViewerCountDataSourceImpl source;

    public ViewerCountEventFlow(ConnectionEventFlow connectionEventFlow, ViewerCountDataSourceImpl viewerCountDataSourceImpl) {
        this.flow = connectionEventFlow;
        this.source = viewerCountDataSourceImpl;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = this.flow.collect(new ViewerCountEventCollector(collector, this.source), continuation);
        // Returning the marker unchanged lets the caller suspend until the inner collection
        // finishes; a direct finish is reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
