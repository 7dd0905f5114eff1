/*
 * Registers, under an unqualified CloseViewModel key in the module's factories map, a provider
 * that builds the view model factory.
 */
package com.zendevia.player.common.widget.close

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal object CloseModuleConfig : Function1<DiModule, Unit> {
    override operator fun invoke(module: DiModule) {
        module.factories[createKey("", CloseViewModel::class.java)] =
            CloseViewModelFactoryProvider(module = module)
    }
}
