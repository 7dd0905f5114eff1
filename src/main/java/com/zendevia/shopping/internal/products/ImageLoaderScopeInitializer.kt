/*
 * Registers imageLoaderModule on a scope; ProductsFragment builds its scope with it so
 * ImageLoaderProvider can resolve.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule

object ImageLoaderScopeInitializer : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module(imageLoaderModule)
    }
}
