/*
 * Builds the module's Authenticator as a TokenAuthenticator backed by the TokenRepository, which
 * is resolved from the DiModule under the empty qualifier on each invoke.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.TokenAuthenticator
import com.zendevia.authentication.internal.repo.TokenRepository
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class TokenAuthenticatorFactory(
    private val module: DiModule,
) : (ParametersHolder) -> Authenticator {
    override fun invoke(holder: ParametersHolder): Authenticator {
        return TokenAuthenticator(
            repository = module.provide(createKey("", TokenRepository::class.java), ParametersHolder()),
        )
    }
}
