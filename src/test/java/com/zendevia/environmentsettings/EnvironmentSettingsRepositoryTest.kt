package com.zendevia.environmentsettings

import com.zendevia.authentication.sdkAuthenticator
import com.zendevia.environmentsettings.internal.EnvironmentConfigParser
import com.zendevia.environmentsettings.internal.EnvironmentDefaults
import com.zendevia.environmentsettings.internal.EnvironmentSettingsRepositoryImpl
import com.zendevia.environmentsettings.internal.EnvironmentSettingsStore
import com.zendevia.environmentsettings.internal.RemoteSettingsDataSource
import com.zendevia.environmentsettings.internal.log.EnvironmentSettingsLogWriter
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EnvironmentSettingsRepositoryTest {
    private val server = StubServer().start()
    private val storage = KeyValueStorageFactory.create(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.close()

    private fun repository(clientId: String = "demo-app"): EnvironmentSettingsRepository {
        val authenticator = sdkAuthenticator(server.baseUrl, clientId)
        val parser = EnvironmentConfigParser(Gson())
        val writer = EnvironmentSettingsLogWriter()
        val client = HttpClientFactory.create(DefaultHttpClientConfigProvider(server.baseUrl))
        return EnvironmentSettingsRepositoryImpl(
            RemoteSettingsDataSource(authenticator, client, writer, parser),
            EnvironmentSettingsStore(storage, parser, writer),
            writer,
        )
    }

    @Test
    fun parsesTheServersSettingsAndKeepsThemForWhenTheServerFails() = runBlocking {
        val remote = repository().fetch()
        assertTrue(remote is EnvironmentSettingsResult.Remote)
        val config = remote.environmentConfig
        assertEquals("demo-agora-app", config.multiStreamConfig.appId)
        assertEquals(MultiStreamConfigLayout(0.4, 0.5, 0.5, 0.6), config.multiStreamConfig.layouts.getValue(3)[2])
        assertEquals(720, config.commerceTrackingConfig.engagementTrackingExpirationHours)
        assertEquals(listOf("feed:click_video"), config.eventTrackingConfig.eventAllowList)

        server.close()
        val local = repository().fetch()
        assertTrue(local is EnvironmentSettingsResult.Local)
        assertEquals(config, local.environmentConfig)
    }

    @Test
    fun fallsBackToTheDefaultsOnAnErrorAndDropsUnreadableKeptSettings() = runBlocking {
        storage.setValue("ENVIRONMENT_SETTINGS_PREF_KEY", "{\"multi_stream_config\": {}}")
        // The server knows no such app, so the call goes without a token.
        val fallback = repository(clientId = "no-such-app").fetch()
        assertTrue(fallback is EnvironmentSettingsResult.Default)
        assertEquals(EnvironmentDefaults.defaultCommerceTrackingConfig, fallback.environmentConfig.commerceTrackingConfig)
        assertEquals(EnvironmentDefaults.layoutsByCount, fallback.environmentConfig.multiStreamConfig.layouts)
        assertEquals("", storage.getString("ENVIRONMENT_SETTINGS_PREF_KEY"))
    }
}
