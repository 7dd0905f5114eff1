package com.zendevia.storage

/**
 * Tracks when a cache was last cleaned, so callers can clear it once per time window.
 */
interface CacheWindowManager {
    /**
     * Returns true if the cache window has passed since the last clean-up.
     */
    fun isCacheWindowExpired(): Boolean

    /**
     * Starts a new cache window from now.
     */
    fun updateCacheWindow()
}
