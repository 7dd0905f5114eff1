package com.zendevia.imageloader.internal

import android.graphics.Bitmap
import android.widget.ImageView
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer
import com.zendevia.imageloader.internal.worker.CompletionNotifier

/**
 * A view waiting for a load, with its listener, option and the transformers for its bitmap.
 */
class ImageTarget(
    @JvmField val view: ImageView,
    @JvmField val listener: FwImageLoaderListener?,
    @JvmField val option: FwImageLoaderOption,
    private val transformers: List<FwImageLoaderTransformer>,
) {

    private fun transform(bitmap: Bitmap): Bitmap =
        transformers.fold(bitmap) { current, transformer -> transformer.transform(current, option) }

    /**
     * Shows an already decoded bitmap now; called on the main thread.
     */
    fun showBitmap(bitmap: Bitmap) {
        CompletionNotifier(this, transform(bitmap)).invoke()
    }

    /**
     * Called off the main thread when the load ended; null means it failed.
     */
    fun onBitmapLoaded(bitmap: Bitmap?) {
        Dispatcher.invokeAction(CompletionNotifier(this, bitmap?.let { transform(it) }))
    }
}
