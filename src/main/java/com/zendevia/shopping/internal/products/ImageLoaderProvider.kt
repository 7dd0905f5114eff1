/*
 * Resolves the ImageLoader from the owning component's DI scope with the given parameters and
 * throws when the scope has nothing bound. ProductsFragment uses it as the lazy initializer for
 * its imageLoader.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.imageloading.ImageLoader

internal class ImageLoaderProvider(
    private val component: ScopeComponent,
    private val holder: ParametersHolder,
) : () -> ImageLoader {
    override fun invoke(): ImageLoader {
        val key = createKey<ImageLoader>("")
        return component.scope.provideOrNull(key, holder)
            ?: throw IllegalStateException("No value found for type ${ImageLoader::class.java}")
    }
}
