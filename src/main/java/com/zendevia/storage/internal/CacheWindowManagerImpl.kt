package com.zendevia.storage.internal

import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.KeyValueStorage

// Simple cache replacement strategy based on a time limit
internal class CacheWindowManagerImpl(
    private val keyValueStorage: KeyValueStorage,
    private val cacheWindowInMillis: Long
) : CacheWindowManager {

    /**
     * Zero means no timestamp was ever saved, so the first check records now and reports not
     * expired.
     */
    override fun isCacheWindowExpired(): Boolean {
        val latestCleanUpTimeStamp = keyValueStorage.getLong(DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY)

        // if there is not latest clean up timestamp saved then it is the first time we use caching
        // and we don't need to remove old cache
        if (latestCleanUpTimeStamp == 0L) {
            // as this is the first time - we save current timestamp as the latest clean up time stamp
            keyValueStorage.setValue(DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY, System.currentTimeMillis())

            return false
        }

        val currentTimeStamp = System.currentTimeMillis()

        // Example: saved 1000, now 5000, window 3000 gives diff 4000, which is expired; a diff
        // equal to the window is not.
        val diff = currentTimeStamp - latestCleanUpTimeStamp
        return diff > cacheWindowInMillis
    }

    companion object {
        const val DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY = "DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY"
    }

    override fun updateCacheWindow() {
        keyValueStorage.setValue(DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY, System.currentTimeMillis())
    }
}
