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
    fun valuesSurviveANewStorageOnTheSameContext() {
        val storage = KeyValueStorageFactory.create(context)
        storage.setValue("flag", true)
        storage.setValue("count", 3)
        storage.setValue("stamp", 42L)
        storage.setValue("name", "fw")
        storage.setValue("ignored", 1.5)

        val again = KeyValueStorageFactory.create(context)
        assertTrue(again.getBoolean("flag", false))
        assertEquals(3, again.getInt("count", 0))
        assertEquals(42L, again.getLong("stamp"))
        assertEquals("fw", again.getString("name"))
        assertEquals("none", again.getString("ignored", "none"))

        again.clearValue("name")
        assertEquals("", storage.getString("name"))
    }

    @Test
    fun cacheWindowExpiresOnlyAfterItsTime() {
        val storage = KeyValueStorageFactory.create(context)
        val window = CacheWindowManagerFactory.create(storage, 60_000L)

        // The first check records the time and reports not expired.
        assertFalse(window.isCacheWindowExpired())
        assertTrue(storage.getLong(DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY) > 0L)
        assertFalse(window.isCacheWindowExpired())

        storage.setValue(DISK_CACHE_LATEST_CLEAN_UP_TIME_STAMP_KEY, System.currentTimeMillis() - 61_000L)
        assertTrue(window.isCacheWindowExpired())

        window.updateCacheWindow()
        assertFalse(window.isCacheWindowExpired())
    }
}
