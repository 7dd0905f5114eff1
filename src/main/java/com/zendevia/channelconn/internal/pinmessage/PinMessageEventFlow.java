package com.zendevia.channelconn.internal.pinmessage;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the connection flow through a [PinMessageFlowMapper]
 * bound to the [LivestreamPinMessageDataSourceImpl].
 */
public final class PinMessageEventFlow implements Flow {
    public final Flow upstream;
    public final LivestreamPinMessageDataSourceImpl transform;

    public PinMessageEventFlow(ConnectionEventFlow upstream, LivestreamPinMessageDataSourceImpl transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Values from the connection flow pass through a PinMessageFlowMapper bound to the
        // data source. A suspension marker is returned unchanged; otherwise collection has
        // finished and Unit is returned.
        Object result = upstream.collect(new PinMessageFlowMapper(collector, transform), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
