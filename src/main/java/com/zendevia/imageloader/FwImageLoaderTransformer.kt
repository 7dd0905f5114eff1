package com.zendevia.imageloader

import android.graphics.Bitmap

/**
 * Turns a decoded bitmap into the bitmap that is shown, e.g. with rounded corners.
 */
public interface FwImageLoaderTransformer {
    public fun transform(bitmap: Bitmap, fwImageLoaderOption: FwImageLoaderOption): Bitmap
}
