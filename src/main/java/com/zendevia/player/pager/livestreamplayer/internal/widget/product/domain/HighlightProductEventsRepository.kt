/*
 * Contract for the stream of highlight events that consumers collect to follow highlighted
 * products.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain

import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.Flow

/** The products the host highlights and unhighlights. */
internal interface HighlightProductEventsRepository {
    val highlightProductEventsFlow: Flow<HighlightProductEvent>
}
