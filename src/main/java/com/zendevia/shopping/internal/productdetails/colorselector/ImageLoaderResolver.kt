/*
 * Resolves an ImageLoader from a component's DI scope with the stored parameters, and serves as
 * the initializer of a lazy value.
 */
package com.zendevia.shopping.internal.productdetails.colorselector

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.imageloading.ImageLoader

internal class ImageLoaderResolver(
    private val component: ScopeComponent,
    private val holder: ParametersHolder
) : () -> ImageLoader {
    override fun invoke(): ImageLoader {
        val key = createKey("", ImageLoader::class.java)

        // checkNotNull throws IllegalStateException with this message when provideOrNull returns
        // null, so a missing binding fails on first use instead of passing null on.
        return checkNotNull(component.scope.provideOrNull(key, holder)) {
            "No value found for type ${ImageLoader::class.java}"
        }
    }
}
