package com.zendevia.shopping.internal.shared

internal class EmitScreenLambda(
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke() {
        // Asks for the sheet to be shown; the call may suspend while events is busy.
        sharedState.events.emit(ShoppingAction.ShowSheet)
    }
}
