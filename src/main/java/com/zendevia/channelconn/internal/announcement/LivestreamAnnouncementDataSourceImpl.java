/*
 * Exposes announcement events by building one AnnouncementEventFlow on the ChannelConnection's
 * connection flow when the data source is created. The same flow is then returned to every caller.
 */
package com.zendevia.channelconn.internal.announcement;

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource;
import com.zendevia.channelconn.internal.ChannelConnection;
import com.zendevia.channelconn.internal.ChannelConnectionDependencies;
import com.zendevia.channelconn.internal.ConnectionEventFlow;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.Flow;

/**
 * Implementation of [LivestreamAnnouncementDataSource] whose announcement flow is built
 * on the connection flow of the [ChannelConnection].
 *
 * [ANNOUNCEMENT_EVENT_NAMES] lists the announcement event names:
 * - `update_announcement`
 * - `phx_reply`
 */
public final class LivestreamAnnouncementDataSourceImpl implements LivestreamAnnouncementDataSource {
    public static final List ANNOUNCEMENT_EVENT_NAMES = CollectionsKt.listOf(new String[]{"update_announcement", "phx_reply"});
    public final AnnouncementEventFlow announcementEventFlow;

    public LivestreamAnnouncementDataSourceImpl(ChannelConnectionDependencies dependencies) {
        // The dependencies object is cast directly, so anything that is not a ChannelConnection
        // fails here with ClassCastException.
        ConnectionEventFlow connectionFlow = ((ChannelConnection) dependencies).connectionFlow;
        // this is handed over before the constructor finishes. The flow only stores it here and
        // uses it on collect.
        announcementEventFlow = new AnnouncementEventFlow(connectionFlow, this);
    }

    @Override
    public final Flow getAnnouncementEventFlow() {
        // Each call returns the same instance. Each collect on it starts a new collection of the
        // connection flow.
        return announcementEventFlow;
    }
}
