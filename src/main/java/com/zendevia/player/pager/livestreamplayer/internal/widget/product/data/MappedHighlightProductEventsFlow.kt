/*
 * Exposes the repository's mapped highlight events as a Flow. Each collect call collects the
 * source anew through a fresh mapping collector, so mapping runs separately for every collector.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedHighlightProductEventsFlow(
    private val source: Flow<LivestreamProductHighlightEvent>,
    private val repository: HighlightProductEventsRepositoryLiveImpl
) : Flow<HighlightProductEvent> {
    override suspend fun collect(collector: FlowCollector<HighlightProductEvent>) {
        // Suspends until the source completes or collection is cancelled.
        source.collect(MappedHighlightProductEventsCollector(collector, repository))
    }
}
