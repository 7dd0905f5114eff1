/*
 * Maps moderation events from the channel to LivestreamMessageModerator values and forwards them.
 * A delete_message event becomes a deletion carrying only the message id, an undelete_message
 * event becomes a restoration carrying the full message fields, and every other event is dropped.
 */
package com.zendevia.channelconn.internal.chat

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.common.livestream.LivestreamMessageModerator
import kotlinx.coroutines.flow.FlowCollector

internal class ChatModerationFilter(
    private val upstream: FlowCollector<LivestreamMessageModerator>,
    private val dataSource: InternalChatDataSource
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        val moderator = when {
            value.event == "delete_message" -> {
                LivestreamMessageModerator.ChatDeleteMessage(value.payload["id"] as String?)
            }

            value.event == "undelete_message" -> {
                // Reads the same payload keys as ChatEventFilter, with id in place of timeStamp;
                // missing keys give null, and a value of another type throws ClassCastException.
                LivestreamMessageModerator.ChatUnDeleteMessage(
                    id = value.payload["id"] as String?,
                    abosluteTime = value.payload["elapsed_time"] as Double?,
                    userName = value.payload["username"] as String?,
                    userGroup = value.payload["user_type"] as String?,
                    text = value.payload["text"] as String?
                )
            }

            else -> null
        }
        moderator?.let { upstream.emit(it) }
    }
}
