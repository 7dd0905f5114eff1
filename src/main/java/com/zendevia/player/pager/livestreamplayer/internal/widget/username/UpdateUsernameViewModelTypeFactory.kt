package com.zendevia.player.pager.livestreamplayer.internal.widget.username

import androidx.lifecycle.a1
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class UpdateUsernameViewModelTypeFactory(private val module: DiModule) : TypeFactory<a1.b> {

    private var factory: a1.b? = null

    override fun build(paramsHolder: ParametersHolder): a1.b {

        // The first factory built is cached and returned on later calls, whatever paramsHolder
        // those calls pass.
        return factory ?: UpdateUsernameViewModelFactory(paramsHolder, module).also {
            factory = it
        }
    }
}
