package com.zendevia.livestream

import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.functions.module
import com.zendevia.livestream.settings.domain.MultihostLivestreamSettingsRepository
import com.zendevia.livestream.settings.domain.usecase.LoadMultihostLivestreamSettingsUseCase
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivestreamPlayerFactoryTest {
    private val settings = MultihostLivestreamSettings("app-1", mapOf(1 to listOf(MultihostLivestreamLayout(1.0, 1.0, 0.0, 0.0))))
    private var fetch: () -> MultihostLivestreamSettings = { settings }
    private val factory = LivestreamPlayerFactory(
        LoadMultihostLivestreamSettingsUseCase(object : MultihostLivestreamSettingsRepository {
            override suspend fun fetch() = fetch.invoke()
        })
    )
    private val payload = MultihostLivestreamProviderPayload("token-1", 7)
    private var built: ParametersHolder? = null

    /** Host engines: AGORA joins with the payload, IVS plays from the playback URL. */
    private val engines = module {
        factoryProvide(LivestreamPlayer::class.java, "AGORA") { built = it; player(urlRequired = false) }
        factoryProvide(LivestreamPlayer::class.java, "IVS") { player(urlRequired = true) }
    }.also(GlobalDiScope::module)

    @After
    fun removeEngines() {
        (GlobalDiScope.modules as MutableSet).remove(engines)
    }

    private fun player(urlRequired: Boolean) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(LivestreamPlayer::class.java)
    ) { _, method, _ -> if (method.name == "isPlaybackUrlValidationRequired") urlRequired else null } as LivestreamPlayer

    private fun get(provider: LivestreamProvider, payload: MultihostLivestreamProviderPayload?, url: String = "") =
        runBlocking { factory.getLivestreamPlayer("ls-1", LivestreamProviderInfo(provider, payload), url) }

    @Test
    fun theProvidersEngineGetsTheLivestreamItsSettingsAndPayload() {
        assertTrue(get(LivestreamProvider.AGORA, payload) is LivestreamPlayerFactoryResult.Success)

        assertEquals("ls-1", built!!.getOrNull(String::class.java, LivestreamPlayerFactory.LIVESTREAM_ID))
        assertSame(settings, built!!.getOrNull(MultihostLivestreamSettings::class.java, ""))
        assertSame(payload, built!!.getOrNull(MultihostLivestreamProviderPayload::class.java, ""))
    }

    @Test
    fun eachMissingPieceHasItsError() {
        assertEquals(LivestreamPlayerFactoryResult.Error.MissingModule, get(LivestreamProvider.YOUTUBE, payload))
        assertEquals(LivestreamPlayerFactoryResult.Error.UnknownPayload, get(LivestreamProvider.AGORA, null))
        assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPayload, get(LivestreamProvider.AGORA, payload.copy(token = "")))
        assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl, get(LivestreamProvider.IVS, payload, "not a url"))
        assertTrue(get(LivestreamProvider.IVS, payload, "https://media.video-platform.example/live.m3u8") is LivestreamPlayerFactoryResult.Success)
        fetch = { error("settings unavailable") }
        assertEquals(LivestreamPlayerFactoryResult.Error.FetchSettingsError, get(LivestreamProvider.AGORA, payload))
    }
}
