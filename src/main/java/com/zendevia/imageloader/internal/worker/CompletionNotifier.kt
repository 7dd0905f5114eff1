package com.zendevia.imageloader.internal.worker

import android.graphics.Bitmap
import com.zendevia.imageloader.FwImageLoaderListener
import com.zendevia.imageloader.internal.ImageTarget

/**
 * Run on the main thread: shows [bitmap] in the target's view, or its error placeholder when
 * [bitmap] is null, then tells the target's listener.
 */
class CompletionNotifier(
    private val target: ImageTarget,
    private val bitmap: Bitmap?,
) : () -> Unit {

    override fun invoke() {
        if (bitmap != null) {
            target.view.setImageBitmap(bitmap)
            target.listener?.onAction(FwImageLoaderListener.Action.ON_SUCCESS)
        } else {
            target.option.errorPlaceholderId?.let { target.view.setImageResource(it) }
            target.listener?.onAction(FwImageLoaderListener.Action.ON_ERROR)
        }
    }
}
