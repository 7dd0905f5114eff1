package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain

import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import kotlinx.coroutines.flow.Flow

/** The products the host marks sold out (disabled) or available again. */
internal interface SoldOutProductEventsRepository {
    fun getSoldOutProductEventFlow(): Flow<SoldOutProductEvent?>
}
