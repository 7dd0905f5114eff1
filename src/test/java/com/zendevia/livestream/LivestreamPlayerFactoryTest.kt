/*
 * Checks the livestream player factory that the test SDK provides. A valid IVS request returns a
 * player that holds the given URL, and each broken request maps to its own error result. Every
 * call goes through get, which blocks on the suspending factory call with livestream id ls-1, and
 * the SDK is closed after each test.
 */
package com.zendevia.livestream

import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.stubengine.StubLivestreamPlayer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's livestream player factory, the host's engine (the stand-in) registered for IVS. */
@RunWith(RobolectricTestRunner::class)
class LivestreamPlayerFactoryTest {
    private val sdk = SdkUnderTest()
    /**
     * The factory is resolved while the test instance is built, so sdk must be declared first.
     */
    private val factory = sdk.get<LivestreamPlayerFactory>()
    private val payload = MultihostLivestreamProviderPayload("token-1", 7)

    @After
    fun stop() = sdk.close()

    /**
     * The url defaults to empty. The expected results show that MissingModule, UnknownPayload and
     * InvalidPayload are returned with an empty url rather than InvalidPlaybackUrl.
     */
    private fun get(provider: LivestreamProvider, payload: MultihostLivestreamProviderPayload?, url: String = "") =
        runBlocking { factory.getLivestreamPlayer("ls-1", LivestreamProviderInfo(provider, payload), url) }

    @Test
    fun theProvidersEngineGetsTheLivestreamAndEachMissingPieceHasItsError() {
        val url = "https://media.video-platform.example/live.m3u8"
        val player = (get(LivestreamProvider.IVS, payload, url) as LivestreamPlayerFactoryResult.Success).livestreamPlayer
        assertEquals(url, (player as StubLivestreamPlayer).playbackUrl)

        // The same valid payload under AGORA must yield MissingModule, since only IVS is expected
        // to have an engine.
        assertEquals(LivestreamPlayerFactoryResult.Error.MissingModule, get(LivestreamProvider.AGORA, payload))
        assertEquals(LivestreamPlayerFactoryResult.Error.UnknownPayload, get(LivestreamProvider.IVS, null))
        // copy keeps the number and blanks only the token, so the empty token alone makes the
        // payload invalid.
        assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPayload, get(LivestreamProvider.IVS, payload.copy(token = "")))
        assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl, get(LivestreamProvider.IVS, payload, "not a url"))
    }
}
