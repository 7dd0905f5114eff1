/*
 * Collects feed websocket messages from a flow and applies each one to the feed repository. A
 * status update passes the livestream id, status and replay, a payload update passes the
 * livestream id and payload, and any other message type is ignored.
 */
package com.zendevia.feed.internal;

import com.zendevia.feed.websocket.FeedWebSocketMessage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FeedMessageCollector implements FlowCollector {

    public final FeedRepositoryImpl updater;

    public FeedMessageCollector(FeedRepositoryImpl repo) {
        this.updater = repo;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        // The cast throws ClassCastException if the flow emits anything that is not a
        // FeedWebSocketMessage.
        FeedWebSocketMessage message = (FeedWebSocketMessage) value;
        if (message instanceof FeedWebSocketMessage.UpdateStatus) {
            updater.updateStreamableStatus(
                message.getLivestreamId(),
                ((FeedWebSocketMessage.UpdateStatus) message).getStatus(),
                ((FeedWebSocketMessage.UpdateStatus) message).getReplay()
            );
        } else if (message instanceof FeedWebSocketMessage.UpdatePayload) {
            updater.updateStreamablePayload(
                message.getLivestreamId(),
                ((FeedWebSocketMessage.UpdatePayload) message).getPayload()
            );
        }
        // Returning Unit immediately means emit never suspends, so the next message is taken only
        // after the repository call returns.
        return Unit.INSTANCE;
    }
}
