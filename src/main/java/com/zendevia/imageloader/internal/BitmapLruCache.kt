package com.zendevia.imageloader.internal

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Bitmaps by key, at most [maxSize] entries; the least recently used one is evicted first.
 */
class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize)
