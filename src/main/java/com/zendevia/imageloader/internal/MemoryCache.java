/*
 * Keeps recently used bitmaps in an LRU keyed by URL, and every read and write synchronizes on
 * this object.
 */
package com.zendevia.imageloader.internal;

import android.graphics.Bitmap;

public final class MemoryCache {
    public final BitmapLruCache lru;

    public MemoryCache(int maxSize) {
        this.lru = new BitmapLruCache(maxSize);
    }

    public final Bitmap getBitmap(String url) {
        Bitmap bitmap;
        synchronized (this) {
            bitmap = (Bitmap) this.lru.get(url);
        }
        return bitmap;
    }

    public final void putBitmap(String url, Bitmap bitmap) {
        synchronized (this) {
            // The value displaced by the put is not used.
            Bitmap previous = (Bitmap) this.lru.put(url, bitmap);
        }
    }
}
