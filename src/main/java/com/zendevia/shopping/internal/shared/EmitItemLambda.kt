package com.zendevia.shopping.internal.shared

internal class EmitItemLambda(
    private val sharedState: ShoppingViewModel,
    private val action: ShoppingAction,
) {
    suspend operator fun invoke() {
        // Sends any given action to events; the call may suspend until it is accepted.
        sharedState.events.emit(action)
    }
}
