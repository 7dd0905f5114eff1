package com.zendevia.player.pager.livestreamplayer.internal.utils

import java.util.LinkedList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * Groups upstream items into lists of at most maxSize items. Each pooled list is cleared and reused
 * after checkIntervalMillis; collectors receive a copy of it.
 */
internal fun <T> Flow<T>.chunked(
    maxSize: Int,
    checkIntervalMillis: Long = 0
): Flow<List<T>> =
    channelFlow {
        Channel<T>(maxSize).let { channel ->
            coroutineScope {

                launch {
                    try {
                        collect {
                            channel.send(it)
                        }
                    } finally {
                        // Closing lets the draining loop stop once the buffer is empty, including
                        // when upstream fails.
                        channel.close()
                    }
                }

                launch {
                    while (!channel.isClosedForReceive) {
                        getChunk(channel, maxSize).let { chunk ->
                            send(chunk.toList())
                            delay(checkIntervalMillis)
                            PoolUtil.releaseList(chunk as LinkedList<T>)
                        }
                    }
                }
            }
        }
    }

// Suspends for one item, then takes whatever is already buffered, up to maxChunkSize items.
private suspend inline fun <T> getChunk(
    channel: Channel<T>,
    maxChunkSize: Int
): List<T> {
    val list = PoolUtil.acquireList<T>()

    // Null means the channel closed while waiting, so the chunk sent can be empty.
    channel.receiveCatching().getOrNull()?.let {
        list.add(it)

        while (list.size < maxChunkSize) {
            val nextItem = channel.tryReceive().getOrNull() ?: break
            list.add(nextItem)
        }
    }

    return list
}
