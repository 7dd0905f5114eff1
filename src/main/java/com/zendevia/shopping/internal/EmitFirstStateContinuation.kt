/*
 * Emits HydrationStarted into the owner's eventFlow when invoked from a coroutine.
 */
package com.zendevia.shopping.internal

internal class EmitFirstStateContinuation(private val owner: DefaultShopping) {
    suspend operator fun invoke() {
        owner.eventFlow.emit(HydrationStarted)
    }
}
