package com.zendevia.shopping.internal.shared

internal class EmitStateLambda(
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke() {
        // Asks for the sheet to be hidden; the call may suspend while sideEffects is busy.
        sharedState.sideEffects.emit(HideSheet)
    }
}
