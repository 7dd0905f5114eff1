/*
 * Assembles TokenRepository from nine dependencies resolved out of the DiModule on each invoke.
 * These are the local and remote token sources, both SessionIdProvider validators, the
 * AuthenticatorConfigProvider, environment and locale providers, the user agent helper and the log
 * writer. Each of these keys must be resolvable by the module whenever this factory runs.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.repo.TokenRepository
import com.zendevia.authentication.internal.repo.local.LocalAuthenticationRepository
import com.zendevia.authentication.internal.repo.remote.RemoteTokenDataSource
import com.zendevia.authentication.internal.validator.SessionIdProvider
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.useragent.UserAgentInfoHelper
import com.zendevia.utility.EnvironmentInfoProvider

internal class TokenRepositoryFactory(
    private val module: DiModule,
) : (ParametersHolder) -> TokenRepository {
    override fun invoke(holder: ParametersHolder): TokenRepository {
        return TokenRepository(
            localService = module.provide(
                createKey("", LocalAuthenticationRepository::class.java),
                ParametersHolder(),
            ),
            remoteService = module.provide(createKey("", RemoteTokenDataSource::class.java), ParametersHolder()),
            tokenValidator = module.provide(
                createKey("ACCESS_TOKEN_VALIDATOR_QUALIFIER", SessionIdProvider::class.java),
                ParametersHolder(),
            ),
            userAgentInfoHelper = module.provide(createKey("", UserAgentInfoHelper::class.java), ParametersHolder()),
            configProvider = module.provide(
                createKey("", AuthenticatorConfigProvider::class.java),
                ParametersHolder(),
            ),
            refreshValidator = module.provide(
                createKey("REFRESH_TOKEN_VALIDATOR_QUALIFIER", SessionIdProvider::class.java),
                ParametersHolder(),
            ),
            logger = module.provide(createKey("", AuthenticationLogWriter::class.java), ParametersHolder()),
            environmentInfoProvider = module.provide(
                createKey("", EnvironmentInfoProvider::class.java),
                ParametersHolder(),
            ),
            localeProvider = module.provide(createKey("", LocaleProvider::class.java), ParametersHolder()),
        )
    }
}
