/*
 * Checks, in the Robolectric application's key-value storage, that a 60,000 ms cache window first
 * records the current time as its clean-up stamp and reports not expired. It then reports expired
 * only once the stored stamp is older than the window, and updateCacheWindow starts the window
 * again.
 */
package com.zendevia.storage

import com.zendevia.storage.internal.CacheWindowManagerImpl.Companion.DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun cacheWindowExpiresOnlyAfterItsTime() {
        val storage = KeyValueStorageFactory.create(context)
        val window = CacheWindowManagerFactory.create(storage, 60_000L)

        // The first check records the time and reports not expired.
        assertFalse(window.isCacheWindowExpired())
        assertTrue(storage.getLong(DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY) > 0L)
        assertFalse(window.isCacheWindowExpired())

        // A stamp 61,000 ms back is 1,000 ms past the 60,000 ms window, so the next check reports
        // expired.
        storage.setValue(DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY, System.currentTimeMillis() - 61_000L)
        assertTrue(window.isCacheWindowExpired())

        // Records the current time again, so the window is fresh.
        window.updateCacheWindow()
        assertFalse(window.isCacheWindowExpired())
    }
}
