/*
 * Turns the live product highlight event stream into domain highlight events. The exposed flow
 * wraps the data source's flow and, on collection, sends each source event back through
 * toHighlightProductEvent on this repository, dropping events that map to null. Only product
 * entities survive conversion, each reduced to a LivestreamProduct holding its id.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent.MultiEvent
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent.ResetEvent
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent.SingleEvent
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent.Reset
import kotlinx.coroutines.flow.Flow

internal class HighlightProductEventsRepositoryLiveImpl(
    livestreamProductDataSource: LivestreamProductDataSource
) : HighlightProductEventsRepository {

    /**
     * The wrapper needs this repository because it calls back into toHighlightProductEvent;
     * nothing is mapped until the flow is collected.
     */
    override val highlightProductEventsFlow: Flow<HighlightProductEvent> =
        MappedHighlightProductEventsFlow(livestreamProductDataSource.productHighlightEventFlow, this)

    // Returns null for events that carry no product to un-highlight
    internal fun toHighlightProductEvent(event: LivestreamProductHighlightEvent): HighlightProductEvent? {
        // As a when expression over the event's subtypes it must be exhaustive, so a new source
        // subtype stops compilation until it is handled here.
        return when (event) {
            is SingleEvent.Highlighted -> {
                toSingleHighlightEvent(event)
            }

            is SingleEvent.UnHighlighted -> {
                toSingleUnHighlightEvent(event)
            }

            is MultiEvent.Highlighted -> {
                toMultipleHighlightEvent(event)
            }

            is MultiEvent.UnHighlighted -> {
                toMultipleUnHighlightEvent(event)
            }

            is ResetEvent -> {
                toProductResetEvent(event)
            }
        }
    }

    /**
     * A single highlight of a non-product entity becomes Reset with an empty list rather than a
     * dropped event.
     */
    private fun toSingleHighlightEvent(event: SingleEvent.Highlighted): HighlightProductEvent {
        return toProduct(event.productEntity)?.let {
            HighlightProductEvent.SingleProduct.Highlighted(it)
        } ?: HighlightProductEvent.Reset(emptyList())
    }

    private fun toSingleUnHighlightEvent(event: SingleEvent.UnHighlighted): HighlightProductEvent.SingleProduct.UnHighlighted? {
        return toProduct(event.productEntity)?.let {
            HighlightProductEvent.SingleProduct.UnHighlighted(it)
        }
    }

    /**
     * Example: entities [product "a", a non-product] give Highlighted([a]); a list with no product
     * entries, or an empty list, gives Reset(emptyList()).
     */
    private fun toMultipleHighlightEvent(event: MultiEvent.Highlighted): HighlightProductEvent {
        val products = event.productEntities.mapNotNull(::toProduct)
        return if (products.isEmpty())
            HighlightProductEvent.Reset(emptyList())
        else HighlightProductEvent.MultipleProduct.Highlighted(products)
    }

    /**
     * Unlike the highlight case, an un-highlight with no product entries returns null and is
     * dropped.
     */
    private fun toMultipleUnHighlightEvent(event: MultiEvent.UnHighlighted): HighlightProductEvent.MultipleProduct.UnHighlighted? {
        val products = event.productEntities.mapNotNull(::toProduct)
        return if (products.isEmpty()) null
        else HighlightProductEvent.MultipleProduct.UnHighlighted(products)
    }

    /**
     * Non-product entries are filtered out, and Reset is returned even when none remain.
     */
    private fun toProductResetEvent(event: ResetEvent): Reset {
        val products = event.highlightedProductEntities.mapNotNull(::toProduct)
        return Reset(products)
    }

    /**
     * Only the id is carried over; any other entity type yields null, which the callers above
     * skip, drop or turn into Reset.
     */
    private fun toProduct(entity: LivestreamEntity): LivestreamProduct? {
        return if (entity is LivestreamEntity.ProductEntity)
            LivestreamProduct(entity.id)
        else null
    }
}
