/*
 * Wires the environment settings feature into a DI module by registering a log writer and a
 * repository. The repository's factory builds a remote source and a local store around one config
 * parser. The remote source takes an authenticator, an HTTP client and a log writer, and the local
 * store takes key-value storage, the parser and a log writer. The repository then receives both
 * sources plus a logger.
 */
package com.zendevia.environmentsettings

import com.zendevia.authentication.Authenticator
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.environmentsettings.internal.EnvironmentConfigParser
import com.zendevia.environmentsettings.internal.EnvironmentSettingsRepositoryImpl
import com.zendevia.environmentsettings.internal.EnvironmentSettingsStore
import com.zendevia.environmentsettings.internal.RemoteSettingsDataSource
import com.zendevia.environmentsettings.internal.log.EnvironmentSettingsLogWriter
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.storage.KeyValueStorage

val environmentSettingsModule = diModule {
    singleProvide(EnvironmentSettingsLogWriter::class.java, "") { EnvironmentSettingsLogWriter() }
    singleProvide(EnvironmentSettingsRepository::class.java, "") {
        // one parser instance is shared by the remote and the local source
        val parser = EnvironmentConfigParser(provide(createKey("", Gson::class.java), ParametersHolder()))
        // Each dependency is resolved with an empty qualifier and an empty ParametersHolder,
        // matching the empty name used by both registrations.
        EnvironmentSettingsRepositoryImpl(
            remoteDataSource = RemoteSettingsDataSource(
                authenticator = provide(createKey("", Authenticator::class.java), ParametersHolder()),
                httpClient = provide(createKey("", HttpClient::class.java), ParametersHolder()),
                logWriter = provide(createKey("", EnvironmentSettingsLogWriter::class.java), ParametersHolder()),
                parser = parser
            ),
            localDataSource = EnvironmentSettingsStore(
                provide(createKey("", KeyValueStorage::class.java), ParametersHolder()),
                parser,
                provide(createKey("", EnvironmentSettingsLogWriter::class.java), ParametersHolder())
            ),
            logger = provide(createKey("", EnvironmentSettingsLogWriter::class.java), ParametersHolder())
        )
    }
}
