/*
 * Builds the access-token SessionIdProvider that the module binds under
 * ACCESS_TOKEN_VALIDATOR_QUALIFIER. Each invoke asks the same DiModule for the
 * AuthenticationLogWriter bound with the empty qualifier and passes it to a new
 * AccessTokenValidator.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.validator.AccessTokenValidator
import com.zendevia.authentication.internal.validator.SessionIdProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class AccessTokenValidatorFactory(
    private val module: DiModule,
) : (ParametersHolder) -> SessionIdProvider {
    override fun invoke(holder: ParametersHolder): SessionIdProvider {
        return AccessTokenValidator(
            logWriter = module.provide(createKey("", AuthenticationLogWriter::class.java), ParametersHolder()),
        )
    }
}
