package com.zendevia.feed

import android.content.Context
import android.net.ConnectivityManager
import com.zendevia.authentication.sdkAuthenticator
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.functions.module
import com.zendevia.di.functions.startDi
import com.zendevia.feed.internal.remote.EndOfFeedState
import com.zendevia.feed.internal.remote.FeedNotFoundState
import com.zendevia.feed.internal.remote.FeedResult
import com.zendevia.feed.internal.remote.FeedSuccess
import com.zendevia.feed.internal.remote.RemoteFeedFailure
import com.zendevia.feed.internal.remote.channel.ChannelRemoteFeed
import com.zendevia.feed.internal.remote.discovery.DiscoveryFeedRemote
import com.zendevia.feed.internal.remote.dynamiccontent.DynamicContentFeedRemote
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamStatusRemoteModel
import com.zendevia.feed.internal.remote.playlist.PlaylistRemoteSource
import com.zendevia.feed.internal.remote.singlecontent.SingleContentRemoteSource
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.stubserver.StubServer
import com.zendevia.viewoptions.LogoConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The remote feed sources against the stand-in server: first page by mutation, then by cursor. */
@RunWith(RobolectricTestRunner::class)
class FeedSourcesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun globalDi() = startDi {
            module(module {
                singleProvide { FeedLogger() }
                singleProvide<Gson> { sdkGson() }
            })
        }
    }

    private val server = StubServer().start()
    private val context: Context = RuntimeEnvironment.getApplication()
    private val client = HttpClientFactory.create(DefaultHttpClientConfigProvider(server.baseUrl))
    private val authenticator = sdkAuthenticator(server.baseUrl)
    private val network = NetworkMonitor(context).also {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }

    @After
    fun stop() = server.close()

    private fun ids(result: FeedResult) = (result as FeedSuccess).nodes.map { it.id }

    @Test
    fun discoveryAndChannelFeedsLoadTwoPagesThenEnd() = runBlocking {
        val discovery = DiscoveryFeedRemote(
            client, authenticator, FeedLogger(), "", FeedResource.Discovery, network, LogoConfig.NoLogo
        )
        assertEquals(listOf("v-pasta", "v-bread", "ls-cooking-live"), ids(discovery.fetchItemCount()))
        assertEquals(listOf("v-soup", "v-bike", "v-trail"), ids(discovery.fetchItems()))
        assertSame(EndOfFeedState, discovery.fetchItems())

        val channel = ChannelRemoteFeed(
            "ch-kitchen", client, authenticator, FeedLogger(), "", FeedResource.Channel("ch-kitchen"), network,
            LogoConfig.NoLogo
        )
        assertEquals(listOf("v-pasta", "v-bread", "ls-cooking-live"), ids(channel.fetchItemCount()))
        assertEquals(listOf("v-soup"), ids(channel.fetchItems()))
        assertSame(EndOfFeedState, channel.fetchItems())
    }

    @Test
    fun playlistWithUnknownIdIsNotFound() = runBlocking {
        val playlist = PlaylistRemoteSource(
            "ch-kitchen", "pl-none", client, authenticator, FeedLogger(), "",
            FeedResource.Playlist("ch-kitchen", "pl-none"), network, LogoConfig.NoLogo
        )
        assertSame(FeedNotFoundState, playlist.fetchItemCount())
    }

    @Test
    fun singleContentGivesItsOneLivestreamAndNoMorePages() = runBlocking {
        val single = SingleContentRemoteSource(
            "ls-cooking-live", client, authenticator, FeedLogger(), "https://shop.example/watch",
            FeedResource.SingleContent("ls-cooking-live"), network, LogoConfig.NoLogo
        )
        val live = (single.fetchItemCount() as FeedSuccess).nodes.single() as LivestreamRemoteModel
        assertEquals(LivestreamStatusRemoteModel.ACTIVE, live.status)
        assertEquals("https://shop.example/watch/videos/ls-cooking-live", live.share.shareLink)
        assertEquals("${server.baseUrl}/media/v-cooking-trailer.wav", live.trailer.videoFiles.single().fileUrl)
        assertSame(EndOfFeedState, single.fetchItems())
    }

    @Test
    fun dynamicContentFiltersByItsParametersAndABadParameterIsAFailureResult() = runBlocking {
        fun source(parameters: Map<String, List<String>>) = DynamicContentFeedRemote(
            "ch-kitchen", parameters, client, authenticator, FeedLogger(), "",
            FeedResource.DynamicContent("ch-kitchen", parameters), network, LogoConfig.NoLogo
        )
        val soupOrPasta = source(mapOf("hashtags" to listOf("soup", "pasta")))
        assertEquals(listOf("v-pasta", "v-soup"), ids(soupOrPasta.fetchItemCount()))
        assertSame(EndOfFeedState, soupOrPasta.fetchItems())
        assertTrue(source(mapOf("mood" to listOf("calm"))).fetchItemCount() is RemoteFeedFailure)
    }
}
