/*
 * Maps hashed URLs to their ImageLoadTask; ImageLoaderImpl locks this instance for each
 * check-and-insert and passes cacheComponents to new tasks.
 */
package com.zendevia.imageloader.internal.worker;

import com.zendevia.imageloader.internal.CacheComponents;

import java.util.concurrent.ConcurrentHashMap;

public final class WorkerRegistry {
    public final CacheComponents cacheComponents;
    public final ConcurrentHashMap tasks = new ConcurrentHashMap();

    public WorkerRegistry(CacheComponents cacheComponents) {
        this.cacheComponents = cacheComponents;
    }
}
