/*
 * Defines the chat data source that the widget reads: flows for incoming messages, full-list
 * resets, the enabled state, moderation and pin changes, plus a suspending send that returns a
 * result.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

import com.zendevia.common.livestream.LivestreamMessageModerator
import java.util.UUID
import kotlinx.coroutines.flow.Flow

internal interface ChatMessagesRepository {
    fun getChatMessagesFlow(): Flow<ChatMessage>
    fun getChatMessagesReset(): Flow<List<ChatMessage>>
    fun getChatEnabledFlow(): Flow<Boolean>
    fun getChatControlledMessagesFlow(): Flow<LivestreamMessageModerator?>

    suspend fun sendChatMessage(id: UUID, message: String): SendChatMessageResult

    fun getPinMessageFlow(): Flow<PinMessage>

    fun getPinMessageReset(): Flow<PinMessage>
}
