/*
 * Registers the authentication graph on a DiModule: the log writer, the Authenticator, two
 * SessionIdProvider validators, the local and remote token sources and the TokenRepository. Each
 * factory keeps the module and resolves its own collaborators through module.provide when invoked,
 * so the TokenRepository factory pulls in the validators and data sources bound in this block.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.repo.TokenRepository
import com.zendevia.authentication.internal.repo.local.LocalAuthenticationRepository
import com.zendevia.authentication.internal.repo.remote.RemoteTokenDataSource
import com.zendevia.authentication.internal.validator.SessionIdProvider
import com.zendevia.di.module.DiModule

internal object AuthenticationServiceModuleBlock : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        with(module) {
            singleProvide(AuthenticationLogWriter::class.java, "", AuthenticationLogWriterFactory)

            singleProvide(Authenticator::class.java, "", TokenAuthenticatorFactory(module))

            // Both validators share the SessionIdProvider type, so only these qualifier strings
            // tell them apart, and TokenRepositoryFactory looks them up with exactly these
            // strings.
            singleProvide(
                SessionIdProvider::class.java,
                "ACCESS_TOKEN_VALIDATOR_QUALIFIER",
                AccessTokenValidatorFactory(module),
            )
            singleProvide(
                SessionIdProvider::class.java,
                "REFRESH_TOKEN_VALIDATOR_QUALIFIER",
                RefreshTokenValidatorFactory(module),
            )
            singleProvide(LocalAuthenticationRepository::class.java, "", LocalAuthenticationRepositoryFactory(module))
            singleProvide(RemoteTokenDataSource::class.java, "", RemoteTokenDataSourceFactory(module))
            singleProvide(TokenRepository::class.java, "", TokenRepositoryFactory(module))
        }
    }
}

/**
 * The module that binds [Authenticator] and its parts, as the SDK's DI start lists it.
 */
val authenticationServiceModule: (DiModule) -> Unit = AuthenticationServiceModuleBlock
