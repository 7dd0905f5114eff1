/*
 * Declares the loader contract: load takes a URL and a target ImageView, with default options, an
 * empty transformer list and no listener.
 */
package com.zendevia.imageloader

import android.widget.ImageView

public interface FwImageLoader {
    public fun invalidateDiskCacheIfNeeded()

    public fun load(
        url: String,
        imageView: ImageView,
        imageOption: FwImageLoaderOption = FwImageLoaderOption(),
        imageLoaderTransformer: List<FwImageLoaderTransformer> = emptyList(),
        imageLoaderListener: FwImageLoaderListener? = null,
    )
}
