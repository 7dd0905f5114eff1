package com.zendevia.channelconn.internal.chat;

import com.zendevia.channelconn.internal.ConnectionEventFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the connection flow through a [ChatModerationFilter]
 * bound to the [InternalChatDataSource].
 */
public final class ChatDeletionFlow implements Flow {
    public final Flow upstream;
    public final InternalChatDataSource transform;

    public ChatDeletionFlow(ConnectionEventFlow upstream, InternalChatDataSource transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Each connection value passes through a ChatModerationFilter bound to the chat data
        // source. A suspension marker is returned as is; otherwise collection is complete and Unit
        // is returned.
        Object result = upstream.collect(new ChatModerationFilter(collector, transform), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
