/*
 * Gives the DI module one ViewModel factory, built on the first build call and reused after that.
 */
package com.zendevia.player.common

import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class PlayButtonViewModelFactoryProvider(private val thisModule: DiModule) :
    TypeFactory<ViewModelProvider.Factory> {
    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        // Later calls return the first factory even when they pass a different paramsHolder.
        if (factory != null) {
            return factory!!
        }
        factory = PlayButtonViewModelFactory(
            paramsHolder = paramsHolder,
            thisModule = thisModule
        )
        return factory!!
    }
}
