package com.zendevia.shopping.internal.shared

internal class CollectStateLambda(
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke() {
        // Suspends for as long as eventsView emits; one collector handles every event.
        sharedState.shoppingContext.eventsView.collect(ShoppingEventCollector(sharedState))
    }
}
