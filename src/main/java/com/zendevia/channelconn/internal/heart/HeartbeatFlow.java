package com.zendevia.channelconn.internal.heart;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the connection flow through a [HeartBatchFilter]
 * bound to the [DefaultHeartDataSource].
 */
public final class HeartbeatFlow implements Flow {
    public final Flow upstream;
    public final DefaultHeartDataSource transform;

    public HeartbeatFlow(ConnectionEventFlow upstream, DefaultHeartDataSource transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Each connection value passes through a HeartBatchFilter bound to the heart data
        // source. A suspension marker is returned as is; otherwise collection is complete and Unit
        // is returned.
        Object result = upstream.collect(new HeartBatchFilter(collector, transform), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
