/*
 * Registers a ViewModel recipe in a DiModule as a TypeFactory stored under the type-and-qualifier
 * key; its ViewModelProvider.Factory is what summonFactory returns to the fragment helpers.
 */
package com.zendevia.di.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

inline fun <reified T: ViewModel> viewModel(module: DiModule, qualifier: String = "", noinline viewModelLambda: (paramsHolder: ParametersHolder) -> T) {
    val key = createKey<T>(qualifier)
    module.factories[key] = object: TypeFactory<ViewModelProvider.Factory> {
        private lateinit var factory: ViewModelProvider.Factory
        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
            // The factory is built once and then reused, so viewModelLambda always gets the
            // paramsHolder passed to the first build call.
            if (::factory.isInitialized) {
                return factory
            }
            factory = object: ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return viewModelLambda(paramsHolder) as T
                }
            }
            return factory
        }
    }
}
