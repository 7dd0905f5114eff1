/*
 * Tests the FeedRepository of a feed view's scope for the "ch-kitchen" channel against the SDK's
 * test server: paging to the end, sharing elements and the current index with the player's scope
 * bound under the view's, livestream updates, fullscreen state shared between the two scopes, and
 * ad feeds built from a VAST response. Every test resolves its objects from these scopes, and the
 * After hook closes the SDK.
 */
package com.zendevia.feed

import android.app.Activity
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.feed.fullscreen.FullscreenStateController
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.pager.feedViewPlayerActivityScope
import com.zendevia.sdk.SdkUnderTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The feed repository of a feed view's scope, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FeedRepositoryTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    /**
     * Feed view scope for a channel feed; the player scope is bound beneath it.
     */
    private val kitchen = sdk.scope(FeedResource.Channel("ch-kitchen"))

    /** The player opened from the feed view: its scope (feedViewPlayerActivityScope) is under the view's. */
    private val player = feedViewPlayerActivityScope(Robolectric.buildActivity(Activity::class.java).setup().get()).apply { bind(kitchen) }

    @After
    fun stop() = sdk.close()

    /**
     * Ids of the feedElements snapshot at the moment of the call.
     */
    private fun FeedRepository.ids() = feedElements.value.map { it.id }

    @Test
    fun aFeedLoadsPageByPageToItsEndAndThePlayerSeesTheSameElements() = runBlocking {
        val feed = kitchen.get<FeedRepository>()
        assertEquals(FeedResult.Success, feed.getFeedElements())
        assertEquals(listOf("v-pasta", "v-bread", "ls-cooking-live"), feed.ids())
        assertEquals(FeedResult.Success, feed.getMoreFeedElements())
        // The second page loaded; a third call finds no more and gives EndOfFeed.
        assertEquals(FeedResult.EndOfFeed, feed.getMoreFeedElements())

        // The player loads the feed too: it gets the elements loaded so far, and the current one.
        val pager = player.get<FeedRepository>()
        assertEquals(FeedResult.Success, pager.getFeedElements())
        // Four ids: the three of the first page plus "v-soup" from the second.
        assertEquals(listOf("v-pasta", "v-bread", "ls-cooking-live", "v-soup"), pager.ids())
        // Index 3 is "v-soup", the last element, so the player's index becomes 3 and no element
        // follows it.
        feed.setCurrentFeedElementIndex(feed.feedElements.value[3])
        assertEquals(3, pager.currentFeedElementIndex.value)
        assertFalse(pager.currentFeedElementHasNext())
    }

    @Test
    fun aLivestreamOfTheFeedCompletesWhenItsHostEndsIt() = runBlocking {
        val feed = kitchen.get<FeedRepository>()
        feed.getFeedElements()
        // A 20 000 ms bound on both waits, so a missing update fails the test instead of hanging
        // it.
        withTimeout(20_000) {
            // Joined: the channel gave the livestream's provider payload.
            feed.feedElements.first { (it[2] as Livestream).providerInfo.payload != null }
            // The host ends the stream on the server, after which the feed must show status
            // COMPLETED.
            server.livestreams.host.complete("ls-cooking-live")
            feed.feedElements.first { (it[2] as Livestream).status == LivestreamStatus.COMPLETED }
        }
        // The replay must carry the server's media URL for the stream and the value 12.
        val replay = LivestreamReplay("${server.baseUrl}/media/ls-cooking-live.wav", 12)
        assertEquals(replay, (feed.feedElements.value[2] as Livestream).replay)
    }

    @Test
    fun theFullScreenEmbedIsTheOneThePlayerSet() {
        val holder = kitchen.get<FullscreenStateHolder>()
        // The controller comes from the player's scope and the holder from the view's, so a value
        // set in one is read through the other; null clears it.
        player.get<FullscreenStateController>().setFullscreen("embed-1")
        assertTrue(holder.isFullscreen("embed-1"))
        assertFalse(holder.isFullscreen("embed-2"))
        player.get<FullscreenStateController>().setFullscreen(null)
        assertFalse(holder.isFullscreen("embed-1"))
    }

    @Test
    fun anAdsFeedHoldsTheAdsOfTheChannelsVast() = runBlocking {
        val ads = sdk.scope(FeedResource.VideoADs("ch-ads", "fwai-ad")).get<FeedRepository>()
        assertEquals(FeedResult.Success, ads.getFeedElements())
        // single() fails unless the ad feed holds exactly one element.
        val ad = ads.feedElements.value.single() as BetweenVideoAd
        assertEquals("fwai-1" to "${server.baseUrl}/media/fwai-1.wav", ad.id to ad.playbackUrl)
        assertEquals(FeedResult.EndOfFeed, ads.getMoreFeedElements())
        // A VAST with no ad is an empty feed.
        val none = sdk.scope(FeedResource.VideoADs("ch-ads", "no-ad")).get<FeedRepository>()
        // For an empty VAST the very first load already gives EndOfFeed.
        assertEquals(FeedResult.EndOfFeed, none.getFeedElements())
    }
}
