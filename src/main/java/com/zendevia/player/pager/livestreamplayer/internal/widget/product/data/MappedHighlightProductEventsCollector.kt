/*
 * Sits between the source flow and a downstream collector, converting each source event through
 * the repository and forwarding only the non-null results.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.FlowCollector

internal class MappedHighlightProductEventsCollector<T>(
    private val unsafeFlow: FlowCollector<HighlightProductEvent>,
    private val repository: HighlightProductEventsRepositoryLiveImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // In MappedHighlightProductEventsFlow T is inferred as LivestreamProductHighlightEvent, so
        // the cast holds there; a value of another type would throw ClassCastException.
        val event = repository.toHighlightProductEvent(event = value as LivestreamProductHighlightEvent)
        if (event != null) {
            unsafeFlow.emit(event)
        }
    }
}
