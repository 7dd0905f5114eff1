/*
 * Supplies one streamer event flow, built once in the constructor over the connection's shared
 * event flow. The flow keeps this instance as its owner, and the getter always returns that same
 * instance.
 */
package com.zendevia.channelconn.internal.streamer;

import com.zendevia.channelconn.internal.ChannelConnection;
import com.zendevia.channelconn.internal.ChannelConnectionDependencies;
import com.zendevia.channelconn.internal.ConnectionEventFlow;
import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.Flow;

public final class StreamerDataSource implements LivestreamStreamerDataSource {
   /**
    * A fixed four-element list of event names, built once when the class loads.
    */
   public static final List SUPPORTED_EVENTS = CollectionsKt.listOf(new String[]{"streamer_join", "streamer_leave", "update_username", "phx_reply"});

   public final StreamerEventFlow streamerFlow;

   @Override
   public Flow getStreamerEventFlow() {
      return this.streamerFlow;
   }

   public StreamerDataSource(ChannelConnectionDependencies channelConnectionDependencies) {
      // This cast requires the dependencies object to be a ChannelConnection; any other
      // implementation makes construction fail with ClassCastException.
      ConnectionEventFlow connectionEventFlow = ((ChannelConnection)channelConnectionDependencies).connectionEventFlow;
      this.streamerFlow = new StreamerEventFlow(connectionEventFlow, this);
   }
}
