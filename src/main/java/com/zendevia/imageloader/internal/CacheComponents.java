/*
 * Bundles the cache writer and temp directory so that the registry and each load task receive them
 * together.
 */
package com.zendevia.imageloader.internal;

public final class CacheComponents {
    public final CacheWriter writer;
    public final TempCacheDir tempDir;

    public CacheComponents(CacheWriter cacheWriter, TempCacheDir tempCacheDir) {
        this.writer = cacheWriter;
        this.tempDir = tempCacheDir;
    }
}
