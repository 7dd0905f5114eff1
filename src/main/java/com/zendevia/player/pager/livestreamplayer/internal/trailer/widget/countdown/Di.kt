/*
 * Registers, inside a DI scope module, a TypeFactory that supplies the ViewModelProvider.Factory
 * for CountDownViewModel. The factory takes the goal time from the parameters passed to the first
 * build, and pulls TimeHelper and LocaleProvider from the same module. That factory is then
 * cached, so every later build in the scope returns it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper

internal val countDownFeatureScope: DiScope.() -> Unit = {
    module {
        val key = createKey("", CountDownViewModel::class.java)
        factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
            // The first built factory is reused for later builds.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // A cached factory is returned as is, so the paramsHolder given to this later call
                // is ignored.
                factory?.let { return it }
                return object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // The goal time is read when the view model is created, not when the
                        // factory is built; if no Long was supplied, checkNotNull throws
                        // IllegalStateException.
                        val goalDateTime: Long =
                            checkNotNull(paramsHolder.getOrNull(Long::class.javaObjectType, "")) {
                                "No value found for type " + Long::class.javaObjectType
                            }
                        // The requested modelClass is never checked, so this always builds a
                        // CountDownViewModel.
                        return CountDownViewModel(
                            goalDateTime,
                            this@module.provide(createKey("", TimeHelper::class.java), ParametersHolder()),
                            this@module.provide(createKey("", LocaleProvider::class.java), ParametersHolder()),
                        ) as T
                    }
                }.also { factory = it }
            }
        }
    }
}

/** A new scope for each countdown view, as its view model factory keeps the first view's goal time. */
internal fun getCountDownFeatureScope(): DiScope = scope(countDownFeatureScope)
