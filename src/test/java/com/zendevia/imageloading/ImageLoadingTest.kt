package com.zendevia.imageloading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.imageloader.FwImageLoader
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.internal.CacheComponents
import com.zendevia.imageloader.internal.CacheWriter
import com.zendevia.imageloader.internal.DiskCache
import com.zendevia.imageloader.internal.ImageLoaderImpl
import com.zendevia.imageloader.internal.MemoryCache
import com.zendevia.imageloader.internal.TempCacheDir
import com.zendevia.imageloader.internal.worker.WorkerRegistry
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoadingTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The window the SDK's init registers globally; the test's is 1 ms, so it ends at once. */
    private val windows = module {
        singleProvide(CacheWindowManager::class.java, "") {
            CacheWindowManagerFactory.create(KeyValueStorageFactory.create(context), 1)
        }
    }.also(GlobalDiScope::module)

    @After
    fun removeWindows() {
        (GlobalDiScope.modules as MutableSet).remove(windows)
    }

    /** A 40x20 red PNG on disk, addressed by a file:// URL. */
    private fun pngUrl(name: String): String {
        // Written into the app's cache directory, so the loader reads it back through a file URL.
        val file = File(context.cacheDir, name)
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toString()
    }

    /**
     * Polls every 10 ms, idling the main looper so callbacks posted there run; after 5000 ms it
     * returns without failing, leaving the assertions that follow to catch a timeout.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theScopesLoaderShowsAFileImageCutToACircleAndReportsIt() {
        // A fresh scope holding the Context and imageLoaderModule, so the loader is built from
        // that module.
        val loader = scope {
            module { singleProvide(Context::class.java, "") { context } }
            module(imageLoaderModule)
        }.provide(createKey("", ImageLoader::class.java), ParametersHolder())!!
        val view = ImageView(context)
        val events = mutableListOf<String>()
        // The callbacks record their order, and the circular shape decides how the bitmap is cut.
        val config = ImageLoaderConfig.Builder()
            .imageViewShape(ImageViewShape.Circular(true))
            .onLoading { events += "loading" }
            .onLoadCompleted { events += "completed" }
            .onLoadFailed { events += "failed" }
            .build()

        loader.load(pngUrl("logo.png"), view, config)
        awaitMain { "completed" in events }

        assertEquals(listOf("loading", "completed"), events)
        val shown = (view.drawable as BitmapDrawable).bitmap
        // The 40x20 source becomes a bitmap 20 wide, the length of its shorter side.
        assertEquals(20, shown.width)
        // The centre at (10, 10) stays red, while the corner (0, 0) lies outside the circle and is
        // transparent.
        assertEquals(Color.RED, shown.getPixel(10, 10))
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0))
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.scaleType)

        val failed = ImageView(context)
        var cause: Exception? = null
        // A file that does not exist, with an error drawable set for the failure.
        loader.load("file:///missing.png", failed, ImageLoaderConfig.Builder().error(android.R.drawable.ic_delete).onLoadFailed { cause = it }.build())
        awaitMain { cause != null }
        assertEquals("Image load failed", cause!!.message)
        // The shadow tells which resource the shown drawable was created from.
        assertEquals(android.R.drawable.ic_delete, shadowOf(failed.drawable).createdFromResId)
    }

    @Test
    fun aLoadIsCachedOnDiskAndTheDiskCacheIsClearedOnceTheWindowEnds() {
        // Components are built directly, not through DI, so the test can reach the disk cache's
        // directory.
        val components = CacheComponents(CacheWriter(MemoryCache(500), DiskCache(context)), TempCacheDir(context))
        val window = GlobalDiScope.provide(createKey("", CacheWindowManager::class.java), ParametersHolder())!!
        val loader: FwImageLoader = ImageLoaderImpl(components, window, WorkerRegistry(components))
        val cacheDir = File(components.writer.diskCache.directory)
        var result: FwImageLoaderListener.Action? = null

        loader.load("file:///missing.png", ImageView(context), imageLoaderListener = { result = it })
        awaitMain { result == FwImageLoaderListener.Action.ON_ERROR }
        // The failed load leaves the disk cache directory empty.
        assertEquals("a failed load caches nothing", 0, cacheDir.list()!!.size)

        loader.load(pngUrl("a.png"), ImageView(context), imageLoaderListener = { result = it })
        awaitMain { result == FwImageLoaderListener.Action.ON_SUCCESS }
        // One entry after the successful load.
        assertEquals(1, cacheDir.list()!!.size)

        // The first check only starts the window; after 1 ms the next one clears the disk cache.
        assertTrue(!window.isCacheWindowExpired())
        // 5 ms is longer than the 1 ms window, so the next check finds it ended.
        Thread.sleep(5)
        // The window has now ended, so the disk cache is deleted and created again, which the wait
        // below covers.
        loader.invalidateDiskCacheIfNeeded()
        // The cache is deleted and made again: wait for both.
        awaitMain { cacheDir.isDirectory && cacheDir.list()?.isEmpty() == true }
    }

    @Test
    fun anImageStillReachesTheViewWhenTheDiskCacheDirectoryIsGone() {
        val components = CacheComponents(CacheWriter(MemoryCache(500), DiskCache(context)), TempCacheDir(context))
        val window = GlobalDiScope.provide(createKey("", CacheWindowManager::class.java), ParametersHolder())!!
        val loader: FwImageLoader = ImageLoaderImpl(components, window, WorkerRegistry(components))
        // Removed before the load, so writing to the disk cache has no directory.
        File(components.writer.diskCache.directory).deleteRecursively()
        val view = ImageView(context)
        var result: FwImageLoaderListener.Action? = null

        loader.load(pngUrl("b.png"), view, imageLoaderListener = { result = it })
        awaitMain { result == FwImageLoaderListener.Action.ON_SUCCESS }

        assertEquals(FwImageLoaderListener.Action.ON_SUCCESS, result)
        // Pixel (5, 5) is red: the decoded image reached the view although the disk cache
        // directory had been removed.
        assertEquals(Color.RED, (view.drawable as BitmapDrawable).bitmap.getPixel(5, 5))
    }
}
