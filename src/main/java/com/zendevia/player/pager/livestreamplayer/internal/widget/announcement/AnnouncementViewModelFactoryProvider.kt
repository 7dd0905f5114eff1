/*
 * Supplies the announcement ViewModelProvider.Factory. The factory is created on the first build
 * call, and every later call returns that same instance.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class AnnouncementViewModelFactoryProvider(
    private val thisModule: DiModule
) : TypeFactory<ViewModelProvider.Factory> {

    private var factory: ViewModelProvider.Factory? = null

    /**
     * Only the first call's paramsHolder reaches the factory. Later calls get the cached factory,
     * whatever holder they pass.
     */
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        return factory ?: run {
            val newFactory = AnnouncementViewModelFactory(paramsHolder, thisModule)

            factory = newFactory
            newFactory
        }
    }
}
