/*
 * Turns channel messages into removal changes: single disable and enable events read the nested
 * payload map, and any other message is tried as a join reply listing disabled entities.
 */
package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.internal.ChannelMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps `disable_entity` / `enable_entity` (`payload.{entity_id, entity_type}`) and the join
 * reply's `disabled_entities` to [EntityRemoval]s.
 */
internal class EntityRemovalCollector(
    private val downstream: FlowCollector<EntityRemoval>,
    private val mapper: ChannelEntityMapper
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        // Unknown entity types, malformed payloads, error replies and replies without the list all
        // give null, and nothing is emitted for them.
        val removal = when (value.event) {
            "disable_entity" -> ChannelEntityMapper.parseEntity(value.payload["payload"])?.let(::EntityRemoved)
            "enable_entity" -> ChannelEntityMapper.parseEntity(value.payload["payload"])?.let(::EntityRestored)
            else -> ChannelEntityMapper.parseEntities(value, "disabled_entities")?.let(::EntityRemovalReset)
        }
        removal?.let { downstream.emit(it) }
    }
}
