package com.zendevia.datatracking

import com.zendevia.feed.sdkGson
import com.zendevia.ads.adsServiceScopedModule
import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.authentication.sdkAuthenticator
import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.productinfo.commonServiceModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.startDi
import com.zendevia.environmentsettings.environmentSettingsModule
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientConfigProvider
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.storage.KeyValueStorage
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.tracking.TrackingLevel
import com.zendevia.tracking.filter.trackingFilterServiceModule
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.EnvironmentInfoProviderFactory
import com.zendevia.utility.TimeHelper
import com.zendevia.utility.TimeHelperFactory
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/**
 * The global bindings that the SDK's init makes and data tracking reads, with the modules that
 * FireworkIoc.startDi joins for tracking (tracking filter, data tracking, environment settings);
 * the authenticator is the SDK's own, the settings and tokens come from the test's stand-in server,
 * and a test can change [level] as the host app changes the SDK's tracking level.
 */
object TrackingServices {
    @Volatile var level = TrackingLevel.ALL
    /** The token the SDK's authenticator keeps. */
    val token: Token
        get() = runBlocking {
            GlobalDiScope.provide(createKey("", Authenticator::class.java), ParametersHolder())!!.getRefreshedToken()
        }

    init {
        TrackingHosts.baseUrl
        // One client for all tests, as the SDK holds one; its base follows the test's server.
        val client = HttpClientFactory.create(object : HttpClientConfigProvider by DefaultHttpClientConfigProvider("") {
            override val baseUrl get() = TrackingHosts.baseUrl
        })
        startDi {
            modules(
                module {
                    singleProvide(HttpClient::class.java, "") { client }
                    singleProvide(KeyValueStorage::class.java, "") { KeyValueStorageFactory.create(RuntimeEnvironment.getApplication()) }
                    singleProvide(EnvironmentInfoProvider::class.java, "") {
                        EnvironmentInfoProviderFactory.create(RuntimeEnvironment.getApplication())
                    }
                    singleProvide(TimeHelper::class.java, "") { TimeHelperFactory.create() }
                    singleProvide(SessionManager::class.java, "") { SessionManagerFactory.create() }
                    singleProvide(Gson::class.java, "") { sdkGson() }
                    singleProvide(AsteriskNotationFilterMatcher::class.java, "") { AsteriskNotationFilterMatcher() }
                    singleProvide(String::class.java, "CLIENT_ID_QUALIFIER") { "client-1" }
                    singleProvide(String::class.java, "DEVICE_ID_QUALIFIER") { "device-1" }
                    singleProvide(Function0::class.java, "") { { level } }
                    singleProvide(Authenticator::class.java, "") { sdkAuthenticator(TrackingHosts.baseUrl, client = client) }
                },
                commonServiceModule,
                trackingFilterServiceModule,
                dataTrackingServiceModule,
                environmentSettingsModule,
            )
        }
    }

    /** A fresh embed scope with data tracking, as a vertical feed of channel ch-1 gets it. */
    fun embedScope(checksumRequired: Boolean = false): DiScope = scope {
        module {
            singleProvide(String::class.java, "embedInstanceId") { "embed-1" }
            singleProvide(Presentation::class.java, "") { Presentation.VERTICAL }
            singleProvide(Boolean::class.javaObjectType, "CHECKSUM_REQUIRED_QUALIFIER") { checksumRequired }
            singleProvide(FeedResource::class.java, "") { FeedResource.Channel("ch-1") }
        }
        module(adsServiceScopedModule)
        module(dataTrackingServiceScopedModule)
    }.apply { bind(GlobalDiScope) }

    fun reset() {
        level = TrackingLevel.ALL
    }
}
