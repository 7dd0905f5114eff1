/*
 * Backs the replay messages repository with a ReplayTimeline fed page by page by the messages API
 * for one feed element. Loading and position calls are passed straight through.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages

import com.zendevia.player.pager.livestreamplayer.internal.replay.data.ReplayTimeline
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage

internal class LivestreamReplayMessagesRepositoryImpl(
    feedElementId: String,
    api: LivestreamReplayMessagesApi,
) : LivestreamReplayMessagesRepository {
    /**
     * The timeline orders and releases messages by elapsedTime. The API already returns a page and
     * its next since as a pair, or null on failure, which is the shape the loader needs.
     */
    private val timeline = ReplayTimeline(ChatMessage::elapsedTime) { since -> api.getMessages(feedElementId, since) }
    override val messagesFlow = timeline.itemsFlow
    override val messagesResetFlow = timeline.resetFlow

    override suspend fun loadCache() = timeline.load()
    override suspend fun proceedToPosition(seconds: Double) = timeline.proceedToPosition(seconds)
    override suspend fun resetToPosition(seconds: Double) = timeline.resetToPosition(seconds)
}
