package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain

import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.UpdateProductEvent
import kotlinx.coroutines.flow.Flow

/** The livestream's product list, each time the host changes it. */
internal interface UpdateProductEventsRepository {
    val updateProductsEventsFlow: Flow<UpdateProductEvent>
}
