/*
 * Registers the username feature's bindings into a scope module: a logger through singleProvide
 * and the update use case through factoryProvide. A type factory for the view model goes straight
 * into the module's factories map. These providers resolve their own dependencies from this same
 * module when invoked. So the repository, the PiP observable and feedElementId must also be
 * provided by this module before they are requested.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase.UpdateUsernameUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameViewModel

internal object UsernameFeatureScopedModuleInit : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {

        module.singleProvide(
            LivestreamLogger::class.java,
            "",
            LivestreamLoggerProvider
        ) // Provide LivestreamLogger

        module.factoryProvide(
            UpdateUsernameUseCase::class.java,
            "",
            UpdateUsernameUseCaseProvider(module)
        ) // Provide UpdateUsernameUseCase

        module.factories[createKey("", UpdateUsernameViewModel::class.java)] = UpdateUsernameViewModelTypeFactory(module)

    }
}

/** The username dialog's part of a livestream page scope. */
internal val usernameFeatureScopedModule: (DiModule) -> Unit = UsernameFeatureScopedModuleInit
