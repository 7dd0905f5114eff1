/*
 * Creates a shared flow for one-off events: nothing is replayed to new collectors, one value can
 * wait in the buffer, and a value emitted while that slot is full is dropped.
 */
@file:JvmName("SingleEventFlowKt")

package com.zendevia.utility

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal fun <T> SingleEventFlow(): MutableSharedFlow<T> {
    return MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
}
