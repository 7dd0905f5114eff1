/*
 * Emits HydrationFinished into the owner's eventFlow when invoked from a coroutine.
 */
package com.zendevia.shopping.internal

internal class EmitSecondStateContinuation(private val owner: DefaultShopping) {
    suspend operator fun invoke() {
        owner.eventFlow.emit(HydrationFinished)
    }
}
