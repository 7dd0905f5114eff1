package com.zendevia.channelconn.product

import kotlinx.coroutines.flow.Flow

/**
 * This interface defines the methods and properties that any data source for livestream products should implement.
 * It provides a way to interact with products data, including getting the current product list,
 * highlight events and disable events.
 */
interface LivestreamProductDataSource {
    /**
     * Provides a flow that emits list of [LivestreamProduct] objects representing the current list of products.
     */
    val productsFlow: Flow<List<LivestreamProduct>>

    /**
     * Provides a flow that emits [LivestreamProductHighlightEvent.SingleEvent.Highlighted]/[LivestreamProductHighlightEvent.SingleEvent.UnHighlighted],
     * [LivestreamProductHighlightEvent.MultiEvent.Highlighted]/[LivestreamProductHighlightEvent.MultiEvent.UnHighlighted]
     * events on product highlight changes and a reset event [LivestreamProductHighlightEvent.ResetEvent] with the current
     * highlighted products.
     */
    val productHighlightEventFlow: Flow<LivestreamProductHighlightEvent>

    /**
     * Provides a flow that emits [LivestreamProductDisableEvent.SingleEvent.Disabled], [LivestreamProductDisableEvent.SingleEvent.Enabled] events
     * indicative of enabling or disabling a product, and a reset event [LivestreamProductDisableEvent.ResetEvent] with the current
     * disabled products.
     */
    val productDisableEventFlow: Flow<LivestreamProductDisableEvent>
}
