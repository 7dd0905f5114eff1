package com.zendevia.imageloading.firework

import android.content.Context
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.imageloading.ImageLoader

val imageLoaderModule: DiModule.() -> Unit = {
    singleProvide(ImageLoader::class.java, "") {
        // Prefer an image loader registered by the host app, else build the default one.
        val hostAppImageLoader = GlobalDiScope.provideOrNull(createKey("HOST_APP_IMAGE_LOADER_QUALIFIER", ImageLoader::class.java), ParametersHolder())
        // Context is resolved only on this fallback path.
        hostAppImageLoader ?: FireworkImageLoaderFactory.createInstance(provide(createKey("", Context::class.java), ParametersHolder()))
    }
}
