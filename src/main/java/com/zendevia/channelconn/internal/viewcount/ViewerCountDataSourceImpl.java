/*
 * Exposes viewer-count data as two Kotlin flows, both built once in the constructor over the same
 * connection event flow from the channel dependencies. Each wrapper keeps a reference back to this
 * source and passes it to the collector it creates. As a result, every collection of either flow
 * runs its own collection of the shared connection flow.
 */
package com.zendevia.channelconn.internal.viewcount;

import com.zendevia.channelconn.internal.ChannelConnection;
import com.zendevia.channelconn.internal.ChannelConnectionDependencies;
import com.zendevia.channelconn.internal.ConnectionEventFlow;
import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.Flow;

public final class ViewerCountDataSourceImpl implements LivestreamViewerCountDataSource {

    /**
     * The two channel event names, held in one static list that all instances share.
     */
    public static final List eventNames = CollectionsKt.listOf(new String[]{"join_batch", "phx_reply"});

    public final ViewerCountEnabledFlow enabledFlow;

    public final ViewerCountEventFlow eventFlow;

    public ViewerCountDataSourceImpl(ChannelConnectionDependencies channelConnectionDependencies) {
        // The cast requires the dependencies to be a ChannelConnection; any other implementation
        // fails here with a ClassCastException.
        ConnectionEventFlow connectionFlow = ((ChannelConnection) channelConnectionDependencies).getEventFlow();
        this.enabledFlow = new ViewerCountEnabledFlow(connectionFlow, this);
        this.eventFlow = new ViewerCountEventFlow(connectionFlow, this);
    }

    @Override
    public final Flow getViewerCountEnabledFlow() {
        return this.enabledFlow;
    }

    @Override
    public final Flow getViewerCountEventFlow() {
        return this.eventFlow;
    }
}
