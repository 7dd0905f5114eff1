/*
 * Creates the SDK's default image loader. It wraps the built-in loader, built with the global
 * CacheWindowManager, in the ImageLoader adapter.
 */
package com.zendevia.imageloading.firework

import android.content.Context
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.imageloader.FwImageLoaderFactory
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.internal.FwImageLoaderAdapter
import com.zendevia.storage.CacheWindowManager

/**
 * Builds the SDK's own [ImageLoader]: the built-in loader with the global CacheWindowManager.
 */
object FireworkImageLoaderFactory {
    fun createInstance(context: Context): ImageLoader {
        // The !! throws if the global scope gives no CacheWindowManager, so one must be registered
        // before the first call.
        val cacheWindowManager = GlobalDiScope.provide(createKey("", CacheWindowManager::class.java), ParametersHolder())!!
        return FwImageLoaderAdapter(FwImageLoaderFactory.create(context, cacheWindowManager))
    }
}
