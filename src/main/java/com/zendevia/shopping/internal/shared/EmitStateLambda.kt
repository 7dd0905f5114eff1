package com.zendevia.shopping.internal.shared

internal class EmitStateLambda(
    private val sharedState: ShoppingViewModel,
) {
    suspend operator fun invoke() {
        // Asks for the sheet to be hidden; the call may suspend while events is busy.
        sharedState.events.emit(ShoppingAction.HideSheet)
    }
}
