package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages

import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import kotlinx.coroutines.flow.Flow

/** The recorded chat, replayed in step with the playback position. */
internal interface LivestreamReplayMessagesRepository {
    /** Each message as the position passes its elapsed time. */
    val messagesFlow: Flow<ChatMessage>

    /** Every message up to the position after a seek. */
    val messagesResetFlow: Flow<List<ChatMessage>>

    suspend fun loadCache()
    suspend fun proceedToPosition(seconds: Double)
    suspend fun resetToPosition(seconds: Double)
}
