/*
 * Builds an UpdateUsernameUseCase by resolving its livestream id, repository and logger from the
 * module given at construction.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase.UpdateUsernameUseCase

internal class UpdateUsernameUseCaseProvider(private val module: DiModule) :
    (ParametersHolder) -> UpdateUsernameUseCase {

    /**
     * The incoming holder is not read. Each dependency is looked up with a new ParametersHolder,
     * and the livestream id is the String registered under "feedElementId".
     */
    override fun invoke(holder: ParametersHolder): UpdateUsernameUseCase {
        return UpdateUsernameUseCase(
            livestreamId = module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
            usernameRepository = module.provide(createKey("", UsernameRepository::class.java), ParametersHolder()),
            logger = module.provide(createKey("", LivestreamLogger::class.java), ParametersHolder()),
        )
    }
}
