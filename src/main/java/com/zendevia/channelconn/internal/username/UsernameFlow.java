/*
 * Lets username consumers collect connection events. Collecting runs the wrapped
 * ConnectionEventFlow through a LivestreamUsernameFlow built from the caller's collector and the
 * owning ChannelUsernameDataSource.
 */
package com.zendevia.channelconn.internal.username;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class UsernameFlow implements Flow {
   public final Flow upstream;
   public final ChannelUsernameDataSource owner;

   public UsernameFlow(ConnectionEventFlow upstream, ChannelUsernameDataSource owner) {
      this.upstream = upstream;
      this.owner = owner;
   }

   @Override
   public Object collect(FlowCollector collector, Continuation continuation) {
      // A fresh wrapper is made for each collector, and it keeps a reference to this.owner while
      // that collection runs.
      Object result = this.upstream.collect(new LivestreamUsernameFlow(collector, this.owner), continuation);
      // Returns the suspension marker as it is so suspension reaches the caller; any other
      // upstream result means completion and becomes Unit.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
