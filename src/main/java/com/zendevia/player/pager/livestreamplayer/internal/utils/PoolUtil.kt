/*
 * Keeps one lazily created pool of at most 100 LinkedLists that all callers share. acquireList
 * returns a pooled list, or a new list when the pool is empty. releaseList clears a list before
 * pooling it, so callers must not use a list after they release it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.utils

import androidx.core.util.Pools.SimplePool
import java.util.LinkedList

internal class PoolUtil private constructor() {
    companion object {
        val instance: PoolUtil by lazy { PoolUtil() }

        fun <T> acquireList(): LinkedList<T> {
            @Suppress("UNCHECKED_CAST")
            return instance.pool.acquire() as? LinkedList<T> ?: LinkedList<T>()
        }

        fun <T> releaseList(list: LinkedList<T>?) {
            list?.let {
                it.clear()
                @Suppress("UNCHECKED_CAST")
                instance.pool.release(it as LinkedList<Any>)
            }
        }
    }

    @JvmField
    var pool: SimplePool<LinkedList<Any>> = SimplePool(100)
}
