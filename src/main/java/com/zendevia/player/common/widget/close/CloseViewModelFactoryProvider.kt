/*
 * Supplies the module's ViewModelProvider.Factory for CloseViewModel, creating it on the first
 * build call and returning that same instance afterwards.
 */
package com.zendevia.player.common.widget.close

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class CloseViewModelFactoryProvider(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {
    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        // Later calls ignore their paramsHolder; the first caller's holder is the one kept.
        return factory ?: CloseViewModelFactory(paramsHolder = paramsHolder, module = module).also {
            factory = it
        }
    }
}
