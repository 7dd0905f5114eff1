/*
 * Builds RemoteTokenDataSource with an HttpClient, Gson, the user agent helper, the log writer and
 * the AuthenticatorConfigProvider. On every invoke, each of these is resolved from the DiModule
 * with the empty qualifier.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.repo.remote.RemoteTokenDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.useragent.UserAgentInfoHelper

internal class RemoteTokenDataSourceFactory(
    private val module: DiModule,
) : (ParametersHolder) -> RemoteTokenDataSource {
    override fun invoke(holder: ParametersHolder): RemoteTokenDataSource {
        return RemoteTokenDataSource(
            userAgentHeaderProvider = module.provide(createKey("", UserAgentInfoHelper::class.java), ParametersHolder()),
            httpClient = module.provide(createKey("", HttpClient::class.java), ParametersHolder()),
            logWriter = module.provide(createKey("", AuthenticationLogWriter::class.java), ParametersHolder()),
            gson = module.provide(createKey("", Gson::class.java), ParametersHolder()),
            authenticatorConfigProvider = module.provide(
                createKey("", AuthenticatorConfigProvider::class.java),
                ParametersHolder(),
            ),
        )
    }
}
