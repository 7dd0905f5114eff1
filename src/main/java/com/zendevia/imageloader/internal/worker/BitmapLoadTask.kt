package com.zendevia.imageloader.internal.worker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zendevia.imageloader.internal.executeTask
import com.zendevia.imageloader.internal.hashFileName
import com.zendevia.imageloader.internal.submitTask
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.math.roundToInt

/**
 * A task for loading a bitmap from a URL, handling caching and downsampling.
 *
 * It encapsulates the logic for:
 * - Determining the desired bitmap dimensions.
 * - Checking memory and disk caches for existing bitmaps.
 * - Downloading the image if necessary and decoding it to the desired size.
 * - Storing a downloaded bitmap in the cache.
 * - Notifying registered listeners, or dropping them if the task was cancelled.
 *
 * @param loader The [ImageLoadTask] this bitmap is loaded for.
 */
internal class BitmapLoadTask(
    private val loader: ImageLoadTask
) : () -> Unit {

    override fun invoke() {
        // A width or height of zero or less falls back to 256 by 455. These targets only steer the
        // sample size below.
        val originalWidth = loader.request.width.takeIf { it > 0 } ?: 256
        val originalHeight = loader.request.height.takeIf { it > 0 } ?: 455
        val cacheComponents = loader.cacheComponents
        val key = loader.key
        val hashedKey = hashFileName(key)
        var bitmap = cacheComponents.writer.memoryCache.getBitmap(hashedKey)
        if (bitmap == null) {
            val disk = cacheComponents.writer.diskCache
            // This is the same lock ExpiredCacheClearer takes, so the file cannot vanish
            // mid-decode.
            synchronized(disk) {
                val cacheDir = File(disk.directory)
                // The disk entry is looked up by the decimal hashCode of the hashed key, not by
                // the hashed key itself.
                val file = File(cacheDir, hashedKey.hashCode().toString())
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.path)
                }
            }
        }

        if (bitmap == null) {
            val tempFile = File(cacheComponents.tempDir.path).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            val uniqueFileName = hashFileName(key)
            val bitmapFile = File(tempFile, uniqueFileName)

            try {
                val connection = URL(key).openConnection()
                connection.connect()
                val input = connection.getInputStream()
                FileOutputStream(bitmapFile).use { output ->
                    input.use {
                        // The whole response body is held in memory before it is written out.
                        output.write(it.readBytes())
                    }
                }

                val bmOptions = BitmapFactory.Options().apply {
                    // This first pass fills only outWidth and outHeight and allocates no pixels.
                    inJustDecodeBounds = true
                    BitmapFactory.decodeFile(bitmapFile.path, this)
                }

                val outWidth = bmOptions.outWidth
                val outHeight = bmOptions.outHeight
                var sampleSize = 1

                if (outHeight > originalHeight || outWidth > originalWidth) {
                    // The smaller rounded ratio wins. A 900x2000 image against 256x455 gives 4 by
                    // width and 4 by height, so 4. For 1000x100 the height ratio rounds to 0,
                    // which BitmapFactory treats as 1.
                    sampleSize = (outHeight.toFloat() / originalHeight.toFloat()).roundToInt()
                    val widthRatio = (outWidth.toFloat() / originalWidth.toFloat()).roundToInt()
                    if (sampleSize >= widthRatio) {
                        sampleSize = widthRatio
                    }
                }

                bmOptions.inSampleSize = sampleSize
                bmOptions.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeFile(bitmapFile.path, bmOptions)
                // The temp file is deleted off this thread once decoding has run.
                executeTask {
                    bitmapFile.delete()
                }
            } catch (e: Exception) {
                // Download or decoding failed; the bitmap stays unset.
            }

            // Only a decoded bitmap is cached, so a failed key is fetched again next time.
            bitmap?.let { cacheComponents.writer.write(hashedKey, it) }
        }

        // This is set before the listener task is submitted, which reads it back. On failure
        // listeners get null.
        loader.bitmap = bitmap
        submitTask {
            // A cancelled load drops its listeners without calling them and clears the future.
            if (loader.future != null && loader.future!!.isCancelled) {
                loader.listeners.clear()
                loader.future = null
            } else {
                loader.listeners.forEach { (_, listener) ->
                    listener.onBitmapLoaded(loader.bitmap)
                }
            }
        }
    }
}
