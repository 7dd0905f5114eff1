/*
 * Narrows the shared highlight stream to products, sitting between the entity update flow and the
 * product highlight events, with at most one event per EntityUpdate.
 */
package com.zendevia.channelconn.internal.product

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.entity.EntityHighlighted
import com.zendevia.channelconn.internal.entity.EntityReset
import com.zendevia.channelconn.internal.entity.EntityUnhighlighted
import com.zendevia.channelconn.internal.entity.EntityUpdate
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import kotlinx.coroutines.flow.FlowCollector

/** Highlight changes of products; those of other entities are dropped. */
internal class ProductHighlightMapper(
    private val downstream: FlowCollector<LivestreamProductHighlightEvent>,
    private val owner: ProductDataSource
) : FlowCollector<EntityUpdate> {

    override suspend fun emit(value: EntityUpdate) {
        // A poll tally arrives as EntityHighlighted of a poll and is dropped here. A reset is
        // emitted even with no products; for example, [question q1] gives ResetEvent([]) and
        // [product x, poll p1] gives ResetEvent([x]).
        val event = when (value) {
            is EntityHighlighted -> (value.entity as? LivestreamEntity.ProductEntity)
                ?.let(LivestreamProductHighlightEvent.SingleEvent::Highlighted)
            is EntityUnhighlighted -> (value.entity as? LivestreamEntity.ProductEntity)
                ?.let(LivestreamProductHighlightEvent.SingleEvent::UnHighlighted)
            is EntityReset -> LivestreamProductHighlightEvent.ResetEvent(
                value.entities.filterIsInstance<LivestreamEntity.ProductEntity>()
            )
        }
        event?.let { downstream.emit(it) }
    }
}
