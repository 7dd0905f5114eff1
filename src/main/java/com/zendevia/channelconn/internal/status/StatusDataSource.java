/*
 * Supplies one livestream status flow, built in the constructor over the connection's shared event
 * flow, with this instance as its owner. The static parseProviderInfo method reads the
 * "provider_info" entry of a message payload and builds a MultihostLivestreamProviderPayload from
 * its token and uid values.
 */
package com.zendevia.channelconn.internal.status;

import com.zendevia.channelconn.internal.ChannelConnection;
import com.zendevia.channelconn.internal.ChannelConnectionDependencies;
import com.zendevia.channelconn.internal.ChannelMessage;
import com.zendevia.channelconn.internal.ConnectionEventFlow;
import com.zendevia.channelconn.status.LivestreamStatusDataSource;
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.Flow;

public final class StatusDataSource implements LivestreamStatusDataSource {
   /**
    * A fixed six-element list of event names, built once when the class loads.
    */
   public static final List SUPPORTED_EVENTS = CollectionsKt.listOf(new String[]{"complete_live_stream", "pause_live_stream", "resume_live_stream", "start_live_stream", "update_live_stream", "phx_reply"});

   public final StatusEventFlow statusFlow;

   @Override
   public Flow getStatusEventFlow() {
      return this.statusFlow;
   }

   public StatusDataSource(ChannelConnectionDependencies channelConnectionDependencies) {
      // The dependencies object is cast to ChannelConnection; passing any other implementation
      // throws ClassCastException.
      ConnectionEventFlow connectionEventFlow = ((ChannelConnection)channelConnectionDependencies).connectionEventFlow;
      this.statusFlow = new StatusEventFlow(connectionEventFlow, this);
   }

   // Returns null unless the provider info carries both a token and a uid
   public static MultihostLivestreamProviderPayload parseProviderInfo(ChannelMessage channelMessage) {
      Object providerInfo = channelMessage.payload.get("provider_info");
      Map map;
      // A missing or non-map "provider_info" leaves map null, so both lookups below are skipped
      // and the method returns null.
      if (providerInfo instanceof Map) {
         map = (Map)providerInfo;
      } else {
         map = null;
      }

      String token = null;
      if (map != null) {
         Object tokenValue = map.get("token");
         if (tokenValue instanceof String) {
            token = (String)tokenValue;
         }
      }

      Double uid = null;
      if (map != null) {
         Object uidValue = map.get("uid");
         // Only a Double is accepted here; a uid stored as an Integer, Long or String is ignored,
         // and the method then returns null.
         if (uidValue instanceof Double) {
            uid = (Double)uidValue;
         }
      }

      if (uid != null && token != null) {
         // Narrowing the double to int drops the fraction: uid 42.9 becomes 42. Values beyond the
         // int range are clamped to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
         return new MultihostLivestreamProviderPayload(token, (int) uid.doubleValue());
      }
      return null;
   }
}
