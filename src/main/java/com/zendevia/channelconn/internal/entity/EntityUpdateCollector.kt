package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.internal.poll.DefaultPollDataSource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps `highlight_entity` / `unhighlight_entity` (`payload.{entity_id, entity_type}`), the
 * `tally` of the highlighted poll (`interaction`) and the join reply's `highlighted_entities`
 * to [EntityUpdate]s.
 */
internal class EntityUpdateCollector(
    private val downstream: FlowCollector<EntityUpdate>,
    private val mapper: ChannelEntityMapper
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        val update = when (value.event) {
            "highlight_entity" -> ChannelEntityMapper.parseEntity(value.payload["payload"])?.let(::EntityHighlighted)
            "unhighlight_entity" -> ChannelEntityMapper.parseEntity(value.payload["payload"])?.let(::EntityUnhighlighted)
            // A new tally re-highlights its poll with the counts.
            "tally" -> (value.payload["interaction"] as? Map<String, Any?>)
                ?.let(DefaultPollDataSource::parsePoll)
                ?.let { EntityHighlighted(LivestreamEntity.PollEntity(it.id, it)) }
            else -> ChannelEntityMapper.parseEntities(value, "highlighted_entities")?.let(::EntityReset)
        }
        update?.let { downstream.emit(it) }
    }
}
