package com.zendevia.authentication

import android.content.Context
import com.zendevia.common.locale.localeModule
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.common.productinfo.commonServiceModule
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.gson.Gson
import com.zendevia.gson.GsonBuilder
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.DefaultAuthenticatorConfigProvider
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.sdk.internal.ProductUserAgentConfig
import com.zendevia.storage.KeyValueStorage
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.useragent.UserAgentConfigProvider
import com.zendevia.useragent.userAgentServiceModule
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.EnvironmentInfoProviderFactory
import org.robolectric.RuntimeEnvironment

/**
 * The authenticator as the SDK's DI start builds it, signing in as the app [clientId] at the
 * stand-in server [baseUrl] through [client].
 */
fun sdkAuthenticator(
    baseUrl: String,
    clientId: String = "demo-app",
    client: HttpClient = HttpClientFactory.create(DefaultHttpClientConfigProvider(baseUrl)),
): Authenticator = scope {
    val context: Context = RuntimeEnvironment.getApplication()
    module {
        singleProvide(Context::class.java, "") { context }
        singleProvide(UserAgentConfigProvider::class.java, "") { ProductUserAgentConfig(provide<ProductInfoProvider>()) }
        singleProvide(Gson::class.java, "") { GsonBuilder().create() }
        singleProvide(KeyValueStorage::class.java, "") { KeyValueStorageFactory.create(context) }
        singleProvide(EnvironmentInfoProvider::class.java, "") { EnvironmentInfoProviderFactory.create(context) }
        singleProvide(HttpClient::class.java, "") { client }
        singleProvide(AuthenticatorConfigProvider::class.java, "") {
            DefaultAuthenticatorConfigProvider(clientId, "device-1", null, "session-1")
        }
    }
    module(localeModule)
    module(commonServiceModule)
    module(authenticationServiceModule)
    module(userAgentServiceModule)
}.provide(createKey("", Authenticator::class.java), ParametersHolder())!!
