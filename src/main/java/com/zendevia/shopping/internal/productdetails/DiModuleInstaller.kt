/*
 * Installs the image loader module into the given DI scope when invoked as a function.
 */
package com.zendevia.shopping.internal.productdetails

import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule

object DiModuleInstaller : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module(imageLoaderModule)
    }
}
