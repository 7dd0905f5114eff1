/*
 * Narrows the shared entity-removal stream to products, sitting between the removal flow and the
 * product disable events, with at most one event per EntityRemoval.
 */
package com.zendevia.channelconn.internal.product

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.entity.EntityRemovalReset
import com.zendevia.channelconn.internal.entity.EntityRemoval
import com.zendevia.channelconn.internal.entity.EntityRemoved
import com.zendevia.channelconn.internal.entity.EntityRestored
import com.zendevia.channelconn.product.LivestreamProductDisableEvent
import kotlinx.coroutines.flow.FlowCollector

/** Products disabled and enabled again; other entities are dropped. */
internal class ProductDisableMapper(
    private val downstream: FlowCollector<LivestreamProductDisableEvent>,
    private val owner: ProductDataSource
) : FlowCollector<EntityRemoval> {

    override suspend fun emit(value: EntityRemoval) {
        // A single removal or restoration of a poll or question maps to null and is skipped. A
        // reset is emitted even when it holds no products; for example, a reset of [poll p1,
        // product x] emits ResetEvent([x]).
        val event = when (value) {
            is EntityRemoved -> (value.entity as? LivestreamEntity.ProductEntity)
                ?.let(LivestreamProductDisableEvent.SingleEvent::Disabled)
            is EntityRestored -> (value.entity as? LivestreamEntity.ProductEntity)
                ?.let(LivestreamProductDisableEvent.SingleEvent::Enabled)
            is EntityRemovalReset -> LivestreamProductDisableEvent.ResetEvent(
                value.entities.filterIsInstance<LivestreamEntity.ProductEntity>()
            )
        }
        event?.let { downstream.emit(it) }
    }
}
