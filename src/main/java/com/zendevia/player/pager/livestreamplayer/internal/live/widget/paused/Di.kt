/*
 * Registers the paused widget's dependencies in a DI scope: a PausedRepository built on the
 * livestream status data source, and a ViewModelProvider.Factory stored under the PausedViewModel
 * key. The repository is looked up each time the factory creates a view model, not when the
 * factory is registered.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.data.PausedRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.PausedViewModel

internal val pausedFeatureScope: DiScope.() -> Unit = {
    module {
        singleProvide(PausedRepository::class.java, "") {
            PausedRepositoryImpl(
                provide(createKey("", LivestreamStatusDataSource::class.java), ParametersHolder())
            )
        }
        val key = createKey("", PausedViewModel::class.java)
        // Stored directly in factories, so a lookup under this key yields the factory rather than
        // a view model.
        factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
            // The view model factory is built once and reused afterwards
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // The first call stores the new factory through also; the params holder passed in
                // is not used.
                factory?.let { return it }
                return object : ViewModelProvider.Factory {
                    /**
                     * Whatever modelClass asks for, create returns a PausedViewModel cast to T.
                     */
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return PausedViewModel(
                            provide(createKey("", PausedRepository::class.java), ParametersHolder())
                        ) as T
                    }
                }.also { factory = it }
            }
        }
    }
}
