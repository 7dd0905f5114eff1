/*
 * Hands out the time-window cache manager, backed by the given key-value storage and window
 * length.
 */
package com.zendevia.storage

import com.zendevia.storage.internal.CacheWindowManagerImpl

object CacheWindowManagerFactory {
    fun create(keyValueStorage: KeyValueStorage, cacheWindowInMillis: Long): CacheWindowManager {
        return CacheWindowManagerImpl(keyValueStorage, cacheWindowInMillis)
    }
}
