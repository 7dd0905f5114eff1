/*
 * Turns entity updates from the interaction repository into poll highlight events for the poll
 * data source's highlight flow. Each update passes through emit, which drops highlight changes for
 * entities that are not polls, then through toPollHighlightEvent, which picks the matching event.
 * Resets and unrecognised update types both become reset events.
 */
package com.zendevia.channelconn.internal.poll

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.entity.EntityHighlighted
import com.zendevia.channelconn.internal.entity.EntityReset
import com.zendevia.channelconn.internal.entity.EntityUnhighlighted
import com.zendevia.channelconn.internal.entity.EntityUpdate
import com.zendevia.channelconn.poll.LivestreamPollHighlightEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that maps [EntityUpdate] into
 * [LivestreamPollHighlightEvent] and emits it to the upstream collector.
 *
 * @property upstream The upstream [FlowCollector] to emit to.
 * @property source The [DefaultPollDataSource] to map entities to.
 *
 * @constructor Creates an [PollHighlightMapper] with the given [upstream] and [source].
 */
internal class PollHighlightMapper(
    private val upstream: FlowCollector<LivestreamPollHighlightEvent>,
    private val source: DefaultPollDataSource
) : FlowCollector<EntityUpdate> {

    override suspend fun emit(value: EntityUpdate) {
        // These guards stop a highlight or unhighlight of another entity type from reaching the
        // mapper, where it would become ResetEvent(null) and clear the current poll highlight.
        if (value is EntityHighlighted && value.entity !is LivestreamEntity.PollEntity) return
        if (value is EntityUnhighlighted && value.entity !is LivestreamEntity.PollEntity) return
        val entityEvent = value.toPollHighlightEvent()
        entityEvent?.let { upstream.emit(it) }
    }

    /**
     * A reset keeps only the first poll entity, so entities [X, poll A, poll B] give
     * ResetEvent(A), and a list with no poll gives ResetEvent(null).
     */
    private fun EntityUpdate.toPollHighlightEvent(): LivestreamPollHighlightEvent {
        return when (val update = this) {
            is EntityHighlighted -> {
                val entity = update.entity
                if (entity is LivestreamEntity.PollEntity) {
                    LivestreamPollHighlightEvent.SingleEvent.Highlighted(entity)
                } else {
                    LivestreamPollHighlightEvent.ResetEvent(null)
                }
            }

            is EntityUnhighlighted -> {
                val entity = update.entity
                if (entity is LivestreamEntity.PollEntity) {
                    LivestreamPollHighlightEvent.SingleEvent.UnHighlighted(entity)
                } else {
                    LivestreamPollHighlightEvent.ResetEvent(null)
                }
            }

            is EntityReset -> LivestreamPollHighlightEvent.ResetEvent(
                update.entities.filterIsInstance<LivestreamEntity.PollEntity>().firstOrNull()
            )

            else -> LivestreamPollHighlightEvent.ResetEvent(null)
        }
    }
}
