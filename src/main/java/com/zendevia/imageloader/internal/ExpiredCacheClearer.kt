package com.zendevia.imageloader.internal

import java.io.File

/**
 * A function that clears the disk cache once its time window has expired.
 *
 * When invoked, it checks whether the cache window of the given [ImageLoaderImpl] has expired,
 * clears the cache directory if so and then starts a new cache window.
 *
 * @param cacheManager The [ImageLoaderImpl] managing the image cache.
 */
internal class ExpiredCacheClearer(
    private val cacheManager: ImageLoaderImpl
) : () -> Unit {

    override fun invoke() {
        if (cacheManager.windowManager.isCacheWindowExpired()) {
            val disk = this.cacheManager.cacheComponents.writer.diskCache
            // The lock is shared with BitmapLoadTask's disk read, so a decode never sees the
            // directory half deleted.
            synchronized(disk) {
                val cacheDirectory = File(disk.directory)
                // A missing directory is neither created here nor cleared, but the window is still
                // renewed below.
                if (cacheDirectory.exists()) {
                    cacheDirectory.deleteRecursively()
                    cacheDirectory.mkdirs()
                }
            }
            cacheManager.windowManager.updateCacheWindow()
        }
    }
}
