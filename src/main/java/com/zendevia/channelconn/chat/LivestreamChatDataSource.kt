package com.zendevia.channelconn.chat

import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.common.livestream.LivestreamMessageModerator
import java.util.UUID
import kotlinx.coroutines.flow.Flow

interface LivestreamChatDataSource {
    /** Whether viewers may chat, as given on joining. */
    val chatEnabledFlow: Flow<Boolean>

    /** Every chat message of the livestream, the viewer's own included. */
    val chatEventFlow: Flow<LivestreamChatMessage>

    /** Moderators' deletions and restorations of messages. */
    val chatControlled: Flow<LivestreamMessageModerator>

    suspend fun sendChatMessage(messageId: UUID?, text: String?): LivestreamChatSendResult
}

sealed interface LivestreamChatSendResult {
    object Success : LivestreamChatSendResult

    sealed interface Failure : LivestreamChatSendResult {
        object NoConnection : Failure
        object TimeOut : Failure
        data class UnknownError(val cause: String) : Failure
    }
}
