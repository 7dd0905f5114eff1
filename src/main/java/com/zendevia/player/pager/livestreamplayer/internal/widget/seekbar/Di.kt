/*
 * Builds a DI scope with one module, which registers a ViewModelProvider.Factory for
 * SeekBarViewModel under an empty-named key. The TypeFactory builds that factory on first request
 * and returns the same instance afterwards. The factory's create ignores modelClass and builds a
 * SeekBarViewModel from the scope's LocaleProvider.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarViewModel

/** A new scope for each seek bar view, as its view model factory is cached per scope. */
internal fun getSeekBarFeatureScope(): DiScope = scope {
    module {
        factories[createKey("", SeekBarViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // Later builds reuse the first factory, whatever parameters they are given.
                factory?.let { return it }
                return object : ViewModelProvider.Factory {
                    /**
                     * The unchecked cast is needed because create always returns a
                     * SeekBarViewModel, regardless of the requested class.
                     */
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        SeekBarViewModel(provide(createKey("", LocaleProvider::class.java), ParametersHolder())) as T
                }.also { factory = it }
            }
        }
    }
}
