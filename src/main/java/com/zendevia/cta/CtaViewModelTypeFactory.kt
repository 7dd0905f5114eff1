/*
 * Supplies the ViewModelProvider.Factory for CtaViewModel and caches it. The first build creates a
 * CtaViewModelFactory with that call's parameters, and every later build returns the same instance
 * and ignores its own parameters.
 */
package com.zendevia.cta

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class CtaViewModelTypeFactory(
    private val module: DiModule
) : TypeFactory<ViewModelProvider.Factory> {

    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory = factory
        ?: CtaViewModelFactory(paramsHolder, module).also {
            factory = it
        }
}
