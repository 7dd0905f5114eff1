package com.zendevia.shopping.internal.shared

internal class EmitItemLambda(
    private val sharedState: ShoppingViewModel,
    private val action: SheetEvent,
) {
    suspend operator fun invoke() {
        // Sends any given action to sideEffects; the call may suspend until it is accepted.
        sharedState.sideEffects.emit(action)
    }
}
