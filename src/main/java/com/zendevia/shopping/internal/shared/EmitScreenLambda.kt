package com.zendevia.shopping.internal.shared

internal class EmitScreenLambda(
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke() {
        // Asks for the sheet to be shown; the call may suspend while sideEffects is busy.
        sharedState.sideEffects.emit(ShowSheet)
    }
}
