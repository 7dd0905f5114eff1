/*
 * Gives the module a ViewModelProvider.Factory for the username view model, building it on the
 * first build call and caching it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class UpdateUsernameViewModelTypeFactory(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {

    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {

        // Later calls return the cached factory, which keeps the paramsHolder of the first call.
        return factory ?: UpdateUsernameViewModelFactory(paramsHolder, module).also {
            factory = it
        }
    }
}
