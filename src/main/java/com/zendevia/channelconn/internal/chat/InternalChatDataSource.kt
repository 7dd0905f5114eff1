/*
 * Implements the chat data source over a shared channel connection. It exposes chat-enabled state,
 * chat messages and moderation actions as flows built on the dependencies' event flow, and sends
 * outgoing messages through the ChannelSender. Each flow wrapper receives this instance along with
 * the event flow, and sending maps the sender's response type onto a public send result.
 */
package com.zendevia.channelconn.internal.chat

import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.chat.LivestreamChatSendResult
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.ErrorResponse
import com.zendevia.channelconn.internal.NoConnectionResponse
import com.zendevia.channelconn.internal.OkResponse
import com.zendevia.channelconn.internal.ResponseTimeOut
import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.common.livestream.LivestreamMessageModerator
import kotlinx.coroutines.flow.Flow
import java.util.UUID

internal class InternalChatDataSource(
    dependencies: ChannelConnectionDependencies,
    private val connection: ChannelSender
) : LivestreamChatDataSource {

    /**
     * Built once at construction, so every collector of chatEnabledFlow reads this same instance;
     * the cast checks only that the object is a Flow, since the element type is erased at runtime.
     */
    private val chatEnabledSource: Flow<Boolean> =
        ChatMessageFlow(dependencies.eventFlow, this) as Flow<Boolean>
    private val chatEventSource: Flow<LivestreamChatMessage> =
        ChatStatusFlow(dependencies.eventFlow, this) as Flow<LivestreamChatMessage>

    /**
     * Declared var, so the moderation flow can be replaced after construction, unlike the
     * getter-backed flows below.
     */
    override var chatControlled: Flow<LivestreamMessageModerator> =
        ChatDeletionFlow(dependencies.eventFlow, this) as Flow<LivestreamMessageModerator>

    override val chatEnabledFlow: Flow<Boolean>
        get() = chatEnabledSource

    override val chatEventFlow: Flow<LivestreamChatMessage>
        get() = chatEventSource

    override suspend fun sendChatMessage(
        messageId: UUID?,
        text: String?
    ): LivestreamChatSendResult {
        // Both text and messageId may be null and go into the payload unchanged under the keys
        // text and message_id.
        val message = ChannelMessage(
            event = "message",
            payload = mapOf("text" to text, "message_id" to messageId)
        )
        // As an expression without an else branch, this when compiles only if these four types
        // cover every response send can return; ErrorResponse's reason is passed through to the
        // caller.
        return when (val messageResponse = connection.send(message)) {
            is OkResponse -> {
                LivestreamChatSendResult.Success
            }
            is NoConnectionResponse -> {
                LivestreamChatSendResult.Failure.NoConnection
            }
            is ResponseTimeOut -> {
                LivestreamChatSendResult.Failure.TimeOut
            }
            is ErrorResponse -> {
                LivestreamChatSendResult.Failure.UnknownError(messageResponse.reason)
            }
        }
    }

    companion object {
        /**
         * Read by ChatEventFilter to decide which event names become chat messages; it holds
         * "message", the same event name sendChatMessage sends.
         */
        val chatEventTypes = listOf("message")
    }


}
