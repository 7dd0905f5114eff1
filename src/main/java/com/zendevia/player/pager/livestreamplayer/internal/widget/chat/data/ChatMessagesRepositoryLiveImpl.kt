/*
 * Adapts the channel's chat and pin-message data sources to the chat repository interface by
 * mapping their events into chat domain types. Each flow is a direct mapping of a data-source
 * flow, and no state is held here. Pin changes and pin resets arrive on one event stream; they are
 * split by type into two flows and converted by the same mapping.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data

import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.chat.LivestreamChatSendResult
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageEvent
import com.zendevia.common.livestream.LivestreamMessageModerator
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

/**
 * The live chat from the livestream's channel: messages as they are sent (the live channel gives no
 * backlog, so there is no reset of the list), moderation, whether chat is on, and the pinned
 * message with the current pin on each join as its reset.
 */
internal class ChatMessagesRepositoryLiveImpl(
    private val dataSource: LivestreamChatDataSource,
    private val pinMessageDataSource: LivestreamPinMessageDataSource,
) : ChatMessagesRepository {

    /**
     * Null fields get defaults: a missing timestamp gives an empty id, a missing time gives 0.0,
     * and a missing user group is passed to ChatUserType.from as an empty string.
     */
    override fun getChatMessagesFlow(): Flow<ChatMessage> = dataSource.chatEventFlow.map {
        ChatMessage(
            id = it.timeStamp.orEmpty(),
            elapsedTime = it.abosluteTime ?: 0.0,
            username = it.userName.orEmpty(),
            userType = ChatUserType.from(it.userGroup.orEmpty()),
            messageText = it.text.orEmpty(),
        )
    }

    /**
     * Completes at once without emitting anything.
     */
    override fun getChatMessagesReset(): Flow<List<ChatMessage>> = emptyFlow()

    override fun getChatEnabledFlow(): Flow<Boolean> = dataSource.chatEnabledFlow

    override fun getChatControlledMessagesFlow(): Flow<LivestreamMessageModerator?> = dataSource.chatControlled

    /** A blank message is refused without sending it. */
    override suspend fun sendChatMessage(id: UUID, message: String): SendChatMessageResult {
        // A message made only of whitespace, such as "  ", is refused too, and the data source is
        // never called.
        if (message.isBlank()) return SendChatMessageResult.Failed.EmptyChatMessageError
        // Every failure kind from the data source is reported as a connection error.
        return when (dataSource.sendChatMessage(id, message)) {
            LivestreamChatSendResult.Success -> SendChatMessageResult.Success
            is LivestreamChatSendResult.Failure -> SendChatMessageResult.Failed.ConnectionError
        }
    }

    /**
     * Only single pin and unpin events pass; reset events are handled by getPinMessageReset.
     */
    override fun getPinMessageFlow(): Flow<PinMessage> = pinMessageDataSource.pinMessageEventFlow
        .filterIsInstance<LivestreamPinMessageEvent.PinMessageEvent>()
        .map { it.toPinMessage() }

    /**
     * A reset carries the current pin state, which is converted exactly like a single pin event.
     */
    override fun getPinMessageReset(): Flow<PinMessage> = pinMessageDataSource.pinMessageEventFlow
        .filterIsInstance<LivestreamPinMessageEvent.ResetEvent>()
        .map { it.pinMessageEvent.toPinMessage() }

    /**
     * A pinned event without an id becomes Pinned with an empty id.
     */
    private fun LivestreamPinMessageEvent.PinMessageEvent.toPinMessage(): PinMessage = when (this) {
        is LivestreamPinMessageEvent.PinMessageEvent.Pinned -> PinMessage.Pinned(pinMessageId.orEmpty())
        LivestreamPinMessageEvent.PinMessageEvent.Unpinned -> PinMessage.Unpinned
    }
}
