/*
 * Tests the RemoteFeedFetcher a feed view's scope picks for each FeedResource kind, against the
 * SDK's test server: fetchItemCount loads the first page and fetchItems each later one, giving
 * EndOfFeedState when none is left. Covers discovery paging, an unknown playlist id, a single
 * content item whose share link uses a base URL from player options, and dynamic content filtered
 * by parameters.
 */
package com.zendevia.feed

import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.internal.remote.EndOfFeedState
import com.zendevia.feed.internal.remote.FeedNotFoundState
import com.zendevia.feed.internal.remote.FeedResult
import com.zendevia.feed.internal.remote.FeedSuccess
import com.zendevia.feed.internal.remote.RemoteFeedFailure
import com.zendevia.feed.internal.remote.RemoteFeedFetcher
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamStatusRemoteModel
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.playerOptions
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The remote feed sources against the stand-in server: first page by mutation, then by cursor. */
@RunWith(RobolectricTestRunner::class)
class FeedSourcesTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server

    @After
    fun stop() = sdk.close()

    /** The source that a feed view's scope picks for [feed]. */
    private fun source(feed: FeedResource, player: PlayerOption.Builder.() -> Unit = {}) =
        sdk.scope(feed) { playerOptions(player) }.get<RemoteFeedFetcher>()

    /**
     * The cast fails the test for any result that is not a success.
     */
    private fun ids(result: FeedResult) = (result as FeedSuccess).nodes.map { it.id }

    @Test
    fun discoveryLoadsTwoPagesThenEnds() = runBlocking {
        val discovery = source(FeedResource.Discovery)
        assertEquals(listOf("v-pasta", "v-bread", "ls-cooking-live"), ids(discovery.fetchItemCount()))
        assertEquals(listOf("v-soup", "v-bike", "v-trail"), ids(discovery.fetchItems()))
        // After two pages the third call gives the EndOfFeedState object itself, hence assertSame.
        assertSame(EndOfFeedState, discovery.fetchItems())
    }

    @Test
    fun playlistWithUnknownIdIsNotFound() = runBlocking {
        assertSame(FeedNotFoundState, source(FeedResource.Playlist("ch-kitchen", "pl-none")).fetchItemCount())
    }

    @Test
    fun singleContentGivesItsOneLivestreamAndNoMorePages() = runBlocking {
        // The base URL from player options prefixes the share link: base plus "/videos/" plus the
        // id, as checked below.
        val single = source(FeedResource.SingleContent("ls-cooking-live")) { shareBaseUrl("https://shop.example/watch") }
        val live = (single.fetchItemCount() as FeedSuccess).nodes.single() as LivestreamRemoteModel
        assertEquals(LivestreamStatusRemoteModel.ACTIVE, live.status)
        assertEquals("https://shop.example/watch/videos/ls-cooking-live", live.share.shareLink)
        // The trailer's file URL is built on the server's base URL.
        assertEquals("${server.baseUrl}/media/v-cooking-trailer.wav", live.trailer.videoFiles.single().fileUrl)
        assertSame(EndOfFeedState, single.fetchItems())
    }

    @Test
    fun dynamicContentFiltersByItsParametersAndABadParameterIsAFailureResult() = runBlocking {
        // This local overload shadows the outer source only inside this test.
        fun source(parameters: Map<String, List<String>>) = source(FeedResource.DynamicContent("ch-kitchen", parameters))
        val soupOrPasta = source(mapOf("hashtags" to listOf("soup", "pasta")))
        // Items matching either listed hashtag come back, "v-pasta" before "v-soup".
        assertEquals(listOf("v-pasta", "v-soup"), ids(soupOrPasta.fetchItemCount()))
        assertSame(EndOfFeedState, soupOrPasta.fetchItems())
        // An unknown parameter key gives a RemoteFeedFailure result rather than an exception.
        assertTrue(source(mapOf("mood" to listOf("calm"))).fetchItemCount() is RemoteFeedFailure)
    }
}
