/*
 * Holds the temporary cache path derived from the context; unlike DiskCache, it does not create
 * the directory.
 */
package com.zendevia.imageloader.internal;

import android.content.Context;

public final class TempCacheDir {
    public final String path;

    public TempCacheDir(Context context) {
        this.path = FileUtilsKt.buildCacheFilePath(context, "cache_temp");
    }
}
