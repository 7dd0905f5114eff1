package com.zendevia.channelconn.internal.pinmessage;

import com.zendevia.channelconn.internal.ChannelConnection;
import com.zendevia.channelconn.internal.ChannelConnectionDependencies;
import com.zendevia.channelconn.internal.ConnectionEventFlow;
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.Flow;

/**
 * Implementation of [LivestreamPinMessageDataSource] whose pin message flow is built
 * on the connection flow of the [ChannelConnection].
 *
 * [PIN_MESSAGE_EVENT_NAMES] lists the pin message event names:
 * - `pin_message`
 * - `unpin_message`
 * - `phx_reply`
 */
public final class LivestreamPinMessageDataSourceImpl implements LivestreamPinMessageDataSource {
    /**
     * The same read-only list is shared by all instances.
     */
    public static final List PIN_MESSAGE_EVENT_NAMES = CollectionsKt.listOf(new String[]{"pin_message", "unpin_message", "phx_reply"});
    public final PinMessageEventFlow pinMessageEventFlow;

    public LivestreamPinMessageDataSourceImpl(ChannelConnectionDependencies dependencies) {
        // The dependencies must be a ChannelConnection; any other implementation fails with
        // ClassCastException here.
        ConnectionEventFlow connectionFlow = ((ChannelConnection) dependencies).connectionFlow;
        // The flow is created once per data source, and the getter always returns this same
        // instance.
        pinMessageEventFlow = new PinMessageEventFlow(connectionFlow, this);
    }

    @Override
    public final Flow getPinMessageEventFlow() {
        return pinMessageEventFlow;
    }
}
