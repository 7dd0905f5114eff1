package com.zendevia.shopping.internal.shared

internal class CollectStateLambda(
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke() {
        // Suspends for as long as eventFlowView emits; one collector handles every event.
        sharedState.shoppingContext.eventFlowView.collect(ShoppingEventCollector(sharedState))
    }
}
