/*
 * Builds LocalAuthenticationRepository by resolving its three dependencies from the DiModule on
 * each invoke, all with the empty qualifier.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.repo.local.LocalAuthenticationRepository
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.gson.Gson
import com.zendevia.storage.KeyValueStorage

internal class LocalAuthenticationRepositoryFactory(
    private val module: DiModule,
) : (ParametersHolder) -> LocalAuthenticationRepository {
    override fun invoke(holder: ParametersHolder): LocalAuthenticationRepository {
        // Arguments are passed by position rather than by name as in the other factories, so their
        // order must match the constructor: key-value storage, then log writer, then Gson.
        return LocalAuthenticationRepository(
            module.provide(createKey("", KeyValueStorage::class.java), ParametersHolder()),
            module.provide(createKey("", AuthenticationLogWriter::class.java), ParametersHolder()),
            module.provide(createKey("", Gson::class.java), ParametersHolder()),
        )
    }
}
