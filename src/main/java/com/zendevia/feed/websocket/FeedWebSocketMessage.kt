/*
 * Models the two kinds of web socket update for the feed, each naming the livestream it concerns
 * through the shared id.
 */
package com.zendevia.feed.websocket

import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload

internal sealed interface FeedWebSocketMessage {

    val livestreamId: String

    data class UpdatePayload(
        override val livestreamId: String,
        val payload: MultihostLivestreamProviderPayload
    ) : FeedWebSocketMessage

    /**
     * Status and replay are both nullable, so an update may carry either, both or neither.
     */
    data class UpdateStatus(
        override val livestreamId: String,
        val status: LivestreamStatus?,
        val replay: LivestreamReplay?
    ) : FeedWebSocketMessage
}
