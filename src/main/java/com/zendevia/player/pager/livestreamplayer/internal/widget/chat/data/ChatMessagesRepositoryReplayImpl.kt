package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data

import com.zendevia.common.livestream.LivestreamMessageModerator
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.SendChatMessageResult
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/**
 * The recorded chat of a replay: messages and pins as the position passes them, and after a seek
 * the messages up to it and the pin standing there. Nothing can be sent to a past livestream.
 */
internal class ChatMessagesRepositoryReplayImpl(
    private val livestreamMessagesRepository: LivestreamReplayMessagesRepository,
    private val livestreamActionsRepository: LivestreamReplayActionsRepository,
) : ChatMessagesRepository {
    override fun getChatMessagesFlow(): Flow<ChatMessage> = livestreamMessagesRepository.messagesFlow

    override fun getChatMessagesReset(): Flow<List<ChatMessage>> = livestreamMessagesRepository.messagesResetFlow

    // The recorded chat and pin are shown; the replay page has no chat input to send from.
    override fun getChatEnabledFlow(): Flow<Boolean> = flowOf(true)

    override fun getChatControlledMessagesFlow(): Flow<LivestreamMessageModerator?> = emptyFlow()

    override suspend fun sendChatMessage(id: UUID, message: String): SendChatMessageResult =
        SendChatMessageResult.Failed.ConnectionError

    override fun getPinMessageFlow(): Flow<PinMessage> =
        livestreamActionsRepository.actionsFlow.mapNotNull { it.toPinMessage() }

    override fun getPinMessageReset(): Flow<PinMessage> = livestreamActionsRepository.actionsResetFlow.map { actions ->
        actions.lastOrNull { it.toPinMessage() != null }?.toPinMessage() ?: PinMessage.Unpinned
    }

    private fun LivestreamReplayAction.toPinMessage(): PinMessage? = when (this) {
        is LivestreamReplayAction.PinMessage -> PinMessage.Pinned(text)
        is LivestreamReplayAction.UnpinMessage -> PinMessage.Unpinned
        else -> null
    }
}
