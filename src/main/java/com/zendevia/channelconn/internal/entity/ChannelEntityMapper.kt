package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.ErrorResponse
import com.zendevia.channelconn.internal.NoConnectionResponse
import com.zendevia.channelconn.internal.OkResponse
import com.zendevia.channelconn.internal.ResponseTimeOut
import kotlinx.coroutines.flow.Flow

/**
 * The entities of the channel shared by polls, questions and products: highlight and disable
 * events read from the channel, and answers to interactions pushed on it.
 */
class ChannelEntityMapper(
    dependencies: ChannelConnectionDependencies,
    private val userCommands: ChannelSender
) {
    @JvmField
    val updateFlow = EntityUpdateFlow(dependencies.eventFlow, this)

    @JvmField
    val removalFlow = EntityRemovalFlow(dependencies.eventFlow, this)

    @Suppress("UNCHECKED_CAST")
    val entityUpdateFlow: Flow<EntityUpdate>
        get() = updateFlow as Flow<EntityUpdate>

    /** Answers the poll or question [id] with [answer]; [email] only where the question asks for it. */
    suspend fun interact(id: String, answer: String, email: String?): InteractResult =
        when (val response = userCommands.send(
            ChannelMessage(
                event = INTERACT_EVENT,
                payload = mapOf("interaction_id" to id, "answer" to answer, "email" to email)
            )
        )) {
            is OkResponse -> InteractSuccess
            is NoConnectionResponse -> InteractNoConnection
            is ResponseTimeOut -> InteractTimeOut
            is ErrorResponse -> InteractError(response.reason)
        }

    internal companion object {
        const val INTERACT_EVENT = "interact"

        /** `{entity_id, entity_type}` as a poll, question or product; null for another type. */
        fun parseEntity(value: Any?): LivestreamEntity? {
            val map = value as? Map<*, *> ?: return null
            val id = map["entity_id"] as? String ?: return null
            return when (map["entity_type"]) {
                "poll" -> LivestreamEntity.PollEntity(id, null)
                "question" -> LivestreamEntity.QuestionEntity(id)
                "product" -> LivestreamEntity.ProductEntity(id)
                else -> null
            }
        }

        /** The entities listed under [key] of a join reply, or null when the reply has none. */
        fun parseEntities(message: ChannelMessage, key: String): List<LivestreamEntity>? =
            if (message.event == "phx_reply" && message.status != "error") {
                (message.payload[key] as? List<*>)?.mapNotNull(::parseEntity)
            } else {
                null
            }
    }
}
