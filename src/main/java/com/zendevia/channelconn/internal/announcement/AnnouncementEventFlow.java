package com.zendevia.channelconn.internal.announcement;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the connection flow through an [AnnouncementFilter]
 * bound to the [LivestreamAnnouncementDataSourceImpl].
 */
public final class AnnouncementEventFlow implements Flow {
    public final Flow upstream;
    public final LivestreamAnnouncementDataSourceImpl transform;

    public AnnouncementEventFlow(ConnectionEventFlow upstream, LivestreamAnnouncementDataSourceImpl transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Values from the connection flow pass through an AnnouncementFilter bound to the
        // data source. A suspension marker is returned unchanged; otherwise collection has
        // finished and Unit is returned.
        Object result = upstream.collect(new AnnouncementFilter(collector, transform), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
