/*
 * Chooses the on-disk image cache directory from the context and creates it, with any missing
 * parents, when constructed.
 */
package com.zendevia.imageloader.internal;

import android.content.Context;

import java.io.File;

public final class DiskCache {
    public final String directory;

    public DiskCache(Context context) {
        String path = FileUtilsKt.buildCacheFilePath(context, "cache");
        this.directory = path;
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        file.mkdirs();
    }
}
