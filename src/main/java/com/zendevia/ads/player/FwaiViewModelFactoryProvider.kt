/*
 * Lazily creates one FwaiViewModelFactory and returns that same instance on every later build.
 */
package com.zendevia.ads.player

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

class FwaiViewModelFactoryProvider(
    private val module: DiModule
) : TypeFactory<ViewModelProvider.Factory> {
    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        val factory = factory
        if (factory != null) return factory
        // Only the first call's paramsHolder is kept, so later parameters, including a different
        // ad, are ignored.
        return FwaiViewModelFactory(paramsHolder, module).also {
            this.factory = it
        }
    }
}
