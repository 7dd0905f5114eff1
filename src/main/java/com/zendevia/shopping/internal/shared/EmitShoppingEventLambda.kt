package com.zendevia.shopping.internal.shared

import com.zendevia.shopping.ShoppingEvent

internal class EmitShoppingEventLambda(
    private val sharedState: ShoppingViewModel,
    private val event: ShoppingEvent,
) {
    suspend operator fun invoke() {
        // Public events go to events, not to the sheet's sideEffects flow.
        sharedState.events.emit(event)
    }
}
