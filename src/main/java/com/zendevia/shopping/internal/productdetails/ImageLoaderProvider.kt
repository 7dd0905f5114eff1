/*
 * Resolves an ImageLoader from the given component's DI scope each time it is invoked, passing the
 * stored parameters holder; the fragment uses it as the initializer of a lazy value.
 */
package com.zendevia.shopping.internal.productdetails

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.imageloading.ImageLoader

/**
 * This provider uses scoped injection to inject ImageLoader using
 * |ProductDetailsFragment| as the scope.
 */
internal class ImageLoaderProvider(
    private val scopeComponent: ScopeComponent,
    private val parametersHolder: ParametersHolder,
) : () -> ImageLoader {
    override fun invoke(): ImageLoader {
        val diKey = createKey<ImageLoader>()
        // If the scope returns null, this throws an IllegalStateException that names the requested
        // type.
        return scopeComponent.scope.provideOrNull(
            key = diKey,
            parametersHolder = parametersHolder,
        ) ?: throw IllegalStateException("No value found for type ${ImageLoader::class.java}")
    }
}
