/*
 * Stores a decoded bitmap under its URL in two tiers. The memory cache is updated first, then the
 * bitmap is encoded as PNG and written to a file in the disk cache directory. Disk work runs under
 * a lock on the shared DiskCache. Errors from creating or writing the file are dropped, while any
 * other Throwable is rethrown unchanged.
 */
package com.zendevia.imageloader.internal;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;

public final class CacheWriter {
    public final DiskCache diskCache;
    public final MemoryCache memoryCache;

    public CacheWriter(MemoryCache memoryCache, DiskCache diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }

    /**
     * The memory entry is put even when the disk write is skipped or fails, so a later memory
     * lookup can still find the bitmap.
     */
    public final void write(final String url, final Bitmap bitmap) {
        try {
            this.memoryCache.putBitmap(url, bitmap);
            final DiskCache diskCache = this.diskCache;
            // The lock is the DiskCache instance, so writers sharing it create and fill files one
            // at a time.
            synchronized (diskCache) {
                // The file name is the decimal text of url.hashCode(); for example, a hash of -42
                // gives a file named "-42".
                String fileName = String.valueOf(url.hashCode());
                File file = new File(diskCache.directory, fileName);
                File existingFile = null;
                // The file stays null if it could not be created
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    if (file.exists()) {
                        existingFile = file;
                    }
                } catch (IOException unused) {
                }
                // Returns quietly when the file could not be made; only the memory tier then holds
                // the bitmap.
                if (existingFile == null) {
                    return;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The whole image is encoded in memory before the file is opened; PNG is lossless,
                // so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // A FileNotFoundException from opening the stream is not caught locally and
                // reaches the outer catch.
                FileOutputStream fileOutputStream = new FileOutputStream(existingFile);
                try {
                    try {
                        fileOutputStream.write(byteArray);
                        fileOutputStream.flush();
                        // An IOException from write, flush or close is swallowed here, and
                        // whatever bytes were already written stay in the file.
                        fileOutputStream.close();
                    } catch (IOException unused) {
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, th);
                    }
                }
                // On the normal path the stream is closed a second time; closing a
                // FileOutputStream that is already closed has no effect.
                CloseableKt.closeFinally(fileOutputStream, null);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the throw of its result is never reached; it only
            // makes the compiler accept the rethrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
