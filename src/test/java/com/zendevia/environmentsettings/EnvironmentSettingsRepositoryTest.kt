/*
 * Checks EnvironmentSettingsRepository.fetch in its three outcomes: Remote when the server
 * answers, Local when a later call fails but a previous success was kept, and Default when the
 * call fails and the kept settings cannot be read. Each test builds a fresh SdkUnderTest through
 * repository(), and the After hook closes it.
 */
package com.zendevia.environmentsettings

import com.zendevia.environmentsettings.internal.EnvironmentDefaults
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.storage.KeyValueStorage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's environment settings, the SDK started against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EnvironmentSettingsRepositoryTest {
    /**
     * Set only by repository(); stop() reads it, so every test must call repository() first or
     * closing throws UninitializedPropertyAccessException.
     */
    private lateinit var sdk: SdkUnderTest

    @After
    fun stop() = sdk.close()

    /**
     * The repository is resolved from the SDK built with the given client id, which defaults to
     * "demo-app".
     */
    private fun repository(clientId: String = "demo-app"): EnvironmentSettingsRepository {
        sdk = SdkUnderTest { clientId(clientId) }
        return sdk.get()
    }

    @Test
    fun parsesTheServersSettingsAndKeepsThemForWhenTheServerFails() = runBlocking {
        val repository = repository()
        val remote = repository.fetch()
        assertTrue(remote is EnvironmentSettingsResult.Remote)
        val config = remote.environmentConfig
        assertEquals("demo-agora-app", config.multiStreamConfig.appId)
        // Layouts are keyed by stream count; the third layout of the three-stream list is compared
        // field by field.
        assertEquals(MultiStreamConfigLayout(0.4, 0.5, 0.5, 0.6), config.multiStreamConfig.layouts.getValue(3)[2])
        assertEquals(720, config.commerceTrackingConfig.engagementTrackingExpirationHours)
        assertEquals(listOf("feed:click_video"), config.eventTrackingConfig.eventAllowList)

        // With the server closed, the next fetch fails, so its result can only come from what the
        // first fetch kept.
        sdk.server.close()
        val local = repository.fetch()
        assertTrue(local is EnvironmentSettingsResult.Local)
        // Equality with the remote config shows the kept copy restores the whole parsed config.
        assertEquals(config, local.environmentConfig)
    }

    @Test
    fun fallsBackToTheDefaultsOnAnErrorAndDropsUnreadableKeptSettings() = runBlocking {
        // The server knows no such app, so the call goes without a token.
        val repository = repository(clientId = "no-such-app")
        val storage = sdk.get<KeyValueStorage>()
        // JSON lacking most fields is stored under the settings key before the fetch, so the kept
        // value cannot be used.
        storage.setValue("ENVIRONMENT_SETTINGS_PREF_KEY", "{\"multi_stream_config\": {}}")
        val fallback = repository.fetch()
        assertTrue(fallback is EnvironmentSettingsResult.Default)
        assertEquals(EnvironmentDefaults.defaultCommerceTrackingConfig, fallback.environmentConfig.commerceTrackingConfig)
        assertEquals(EnvironmentDefaults.layoutsByCount, fallback.environmentConfig.multiStreamConfig.layouts)
        // The empty string read back shows the unreadable kept value was removed.
        assertEquals("", storage.getString("ENVIRONMENT_SETTINGS_PREF_KEY"))
    }
}
