/*
 * Maps each product disable event from the channel's data source, one to one, onto a sold-out
 * event, and keeps no state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductDisableEvent
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The products the host disables (sold out) and enables again, from the livestream's channel. */
internal class SoldOutProductEventsRepositoryLiveImpl(
    private val dataSource: LivestreamProductDataSource,
) : SoldOutProductEventsRepository {

    /**
     * Each product is built from its entity id alone, and a reset becomes the full list of
     * disabled products, which may be empty. The declared type allows null, but this mapping never
     * emits null.
     */
    override fun getSoldOutProductEventFlow(): Flow<SoldOutProductEvent?> = dataSource.productDisableEventFlow.map { event ->
        when (event) {
            is LivestreamProductDisableEvent.SingleEvent.Disabled ->
                SoldOutProductEvent.SingleProduct.Disabled(LivestreamProduct(event.productEntity.id))
            is LivestreamProductDisableEvent.SingleEvent.Enabled ->
                SoldOutProductEvent.SingleProduct.Enabled(LivestreamProduct(event.productEntity.id))
            is LivestreamProductDisableEvent.ResetEvent ->
                SoldOutProductEvent.Reset(event.disabledProductEntities.map { LivestreamProduct(it.id) })
        }
    }
}
