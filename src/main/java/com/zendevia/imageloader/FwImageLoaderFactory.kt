/*
 * Builds image loaders from shared components that are created lazily, once per process. The
 * memory and disk caches feed a CacheWriter, and that writer plus a TempCacheDir form the
 * CacheComponents passed to every loader. Each create call returns a new ImageLoaderImpl and a new
 * WorkerRegistry, but all of them reuse the same stored components. The Context passed on the
 * first call is the one those components were built with.
 */
package com.zendevia.imageloader

import android.content.Context
import com.zendevia.imageloader.internal.CacheComponents
import com.zendevia.imageloader.internal.CacheWriter
import com.zendevia.imageloader.internal.DiskCache
import com.zendevia.imageloader.internal.ImageLoaderImpl
import com.zendevia.imageloader.internal.MemoryCache
import com.zendevia.imageloader.internal.TempCacheDir
import com.zendevia.imageloader.internal.worker.WorkerRegistry
import com.zendevia.storage.CacheWindowManager

public object FwImageLoaderFactory {
    @Volatile
    private var memoryCacheManager: MemoryCache? = null

    @Volatile
    private var diskCacheManager: DiskCache? = null

    @Volatile
    private var lruCacheManager: CacheWriter? = null

    @Volatile
    private var bitmapDownloader: TempCacheDir? = null

    @Volatile
    private var bitmapRepository: CacheComponents? = null

    /**
     * Double-checked locking: the fast path returns the stored instance, and the second check
     * inside the lock stops two threads that both saw null from each building one.
     */
    private fun createBitmapDownloader(context: Context): TempCacheDir {
        return bitmapDownloader ?: synchronized(this) {
            bitmapDownloader ?: TempCacheDir(context).also { bitmapDownloader = it }
        }
    }

    private fun createBitmapRepository(context: Context): CacheComponents {
        return bitmapRepository ?: synchronized(this) {
            // Building this calls other create methods that lock the same object again; JVM
            // monitors are reentrant, so the nested synchronized blocks do not deadlock.
            bitmapRepository ?: CacheComponents(
                createLruCacheManager(context), createBitmapDownloader(context)
            ).also { bitmapRepository = it }
        }
    }

    fun create(context: Context, cacheWindowManager: CacheWindowManager): FwImageLoader {
        return createImageLoader(context, cacheWindowManager)
    }

    private fun createDiskCacheManager(context: Context): DiskCache {
        return diskCacheManager ?: synchronized(this) {
            diskCacheManager ?: DiskCache(context).also { diskCacheManager = it }
        }
    }

    private fun createImageLoader(
        context: Context,
        cacheWindowManager: CacheWindowManager,
    ): FwImageLoader {
        return ImageLoaderImpl(
            createBitmapRepository(context),
            cacheWindowManager,
            createImageWorkerPool(context)
        )
    }

    /**
     * Not stored, so each loader gets its own registry, though every registry wraps the shared
     * CacheComponents.
     */
    private fun createImageWorkerPool(context: Context): WorkerRegistry {
        return WorkerRegistry(createBitmapRepository(context))
    }

    private fun createLruCacheManager(context: Context): CacheWriter {
        return lruCacheManager ?: synchronized(this) {
            lruCacheManager ?: CacheWriter(
                createMemoryCacheManager(), createDiskCacheManager(context)
            ).also { lruCacheManager = it }
        }
    }

    private fun createMemoryCacheManager(): MemoryCache {
        return memoryCacheManager ?: synchronized(this) {
            memoryCacheManager ?: MemoryCache(500).also { memoryCacheManager = it }
        }
    }
}
