/*
 * Builds the refresh-token SessionIdProvider that the module binds under
 * REFRESH_TOKEN_VALIDATOR_QUALIFIER. It hands RefreshTokenValidator the module's
 * AuthenticationLogWriter and differs from the access-token factory only in the validator class it
 * constructs.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.validator.RefreshTokenValidator
import com.zendevia.authentication.internal.validator.SessionIdProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class RefreshTokenValidatorFactory(
    private val module: DiModule,
) : (ParametersHolder) -> SessionIdProvider {
    override fun invoke(holder: ParametersHolder): SessionIdProvider {
        return RefreshTokenValidator(
            logWriter = module.provide(createKey("", AuthenticationLogWriter::class.java), ParametersHolder()),
        )
    }
}
