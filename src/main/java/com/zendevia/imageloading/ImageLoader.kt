package com.zendevia.imageloading

import android.widget.ImageView

/**
 * Loads images into views; a host app may register its own under
 * HOST_APP_IMAGE_LOADER_QUALIFIER.
 */
interface ImageLoader {
    fun load(url: String, imageView: ImageView, config: ImageLoaderConfig)

    /**
     * Clears the disk cache when its cache window has passed.
     */
    fun invalidateDiskCacheIfNeeded()
}
