/*
 * Turns the replay actions repository's single actions and reset lists into highlight-product
 * events, merged into one flow. Single actions map one to one, while a reset list is folded into
 * the set of products still highlighted at that point. Only product entities count, and actions on
 * other entities are dropped.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge

/**
 * The products the host highlighted, as the replay's position passes each (un)highlight, and after
 * a seek the set highlighted at that position.
 */
internal class HighlightProductEventsRepositoryReplayImpl(
    livestreamActionsRepository: LivestreamReplayActionsRepository,
) : HighlightProductEventsRepository {

    /**
     * Built once when the object is made; both sources are collected only while a consumer
     * collects the merged flow.
     */
    override val highlightProductEventsFlow: Flow<HighlightProductEvent> = merge(
        livestreamActionsRepository.actionsFlow.mapNotNull { it.toEvent() },
        livestreamActionsRepository.actionsResetFlow.map { actions ->
            val highlighted = linkedSetOf<LivestreamProduct>()
            // Actions are applied in list order: for example, highlighting A, highlighting B, then
            // unhighlighting A leaves [B]. The linked set keeps first-highlight order and ignores
            // a repeated highlight.
            actions.forEach { action ->
                when (val event = action.toEvent()) {
                    is HighlightProductEvent.SingleProduct.Highlighted -> highlighted += event.product
                    is HighlightProductEvent.SingleProduct.UnHighlighted -> highlighted -= event.product
                    is HighlightProductEvent.MultipleProduct.Highlighted -> highlighted += event.products
                    is HighlightProductEvent.MultipleProduct.UnHighlighted -> highlighted -= event.products.toSet()
                    else -> Unit
                }
            }
            // A reset list without product actions gives Reset with an empty list.
            HighlightProductEvent.Reset(highlighted.toList())
        },
    )

    /**
     * A multi action whose entities hold no products gives null rather than an event with an empty
     * list.
     */
    private fun LivestreamReplayAction.toEvent(): HighlightProductEvent? = when (this) {
        is LivestreamReplayAction.HighlightEntity -> entity.toProduct()?.let { HighlightProductEvent.SingleProduct.Highlighted(it) }
        is LivestreamReplayAction.UnhighlightEntity -> entity.toProduct()?.let { HighlightProductEvent.SingleProduct.UnHighlighted(it) }
        is LivestreamReplayAction.MultiHighlightEntity ->
            entities.mapNotNull { it.toProduct() }.takeIf { it.isNotEmpty() }?.let { HighlightProductEvent.MultipleProduct.Highlighted(it) }
        is LivestreamReplayAction.MultiUnhighlightEntity ->
            entities.mapNotNull { it.toProduct() }.takeIf { it.isNotEmpty() }?.let { HighlightProductEvent.MultipleProduct.UnHighlighted(it) }
        else -> null
    }

    /**
     * The product is built from the entity id alone.
     */
    private fun LivestreamEntity.toProduct(): LivestreamProduct? =
        if (this is LivestreamEntity.ProductEntity) LivestreamProduct(id) else null
}
