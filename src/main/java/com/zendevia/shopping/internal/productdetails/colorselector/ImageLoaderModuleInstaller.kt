/*
 * Serves as a scope initializer: when invoked with a DI scope, it registers the image loader
 * module in that scope.
 */
package com.zendevia.shopping.internal.productdetails.colorselector

import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule

internal object ImageLoaderModuleInstaller : (DiScope) -> Unit {
    override fun invoke(diScope: DiScope) {
        diScope.module(imageLoaderModule)
    }
}
