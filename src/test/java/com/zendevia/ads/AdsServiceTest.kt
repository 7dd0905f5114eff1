package com.zendevia.ads

import com.zendevia.common.ad.AdSettings
import com.zendevia.common.ad.InFeedAdSettings
import com.zendevia.common.ad.InVideoPagerAdSettings
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.remote.toAdsVideo
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.get
import com.zendevia.player.playable
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.viewoptions.adOptions
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsServiceTest {
    // The app whose ad settings have each placement (ads.json).
    private val sdk = SdkUnderTest { clientId("client-1") }
    private val server = sdk.server

    @After
    fun stop() = sdk.close()

    /** The scope of a feed view showing [feed], whose host adds a VAST attribute to ad tags. */
    private fun feedScope(feed: FeedResource): DiScope = sdk.scope(feed) { adOptions { vastAttributes(mapOf("cust_params" to "age=30")) } }

    @Test
    fun theAdsOfAnAdChannelReachTheFeedWithTheirMediaClickThroughAndPixels() = runBlocking<Unit> {
        val feed = FeedResource.VideoADs("ch-ads", "fwai-ad")
        val scope = feedScope(feed)
        val ad = scope.get<AdsRepository>().downloadVideoAds("ch-ads", "fwai-ad").map { it.toAdsVideo(feed, "feed-1") }.single()!!

        assertEquals("fwai-1" to "Bike lights", ad.id to ad.caption)
        assertEquals("${server.baseUrl}/media/fwai-1.wav", ad.playbackUrl)
        assertEquals(30.0, ad.duration)
        val click = CallToAction("shop_now", "Shop now", "${server.baseUrl}/vast/px/fwai-1/click", "https://shop.example/bike-lights")
        assertEquals(click, ad.callToAction)
        // Its pixels come from its VAST tag when the feed tracks it.
        val impression = TrackingEvent.VisitorEvent.OnVideoImpression(playable(ad.playbackUrl!!, ad.id).copy(payload = ad))
        scope.get<EventTracker>().track(impression)
        server.tracking.awaitHits("/vast/px/fwai-1/impression")
    }

    @Test
    fun anAnswerWithNoAdOrAnErrorGivesNoAd() = runBlocking<Unit> {
        val ads = feedScope(FeedResource.VideoADs("ch-ads", "no-ad")).get<AdsRepository>()
        assertEquals(0, ads.downloadVideoAds("ch-ads", "no-ad").size)
        // The server knows no such channel.
        assertEquals(0, ads.downloadVideoAds("ch-none", "fwai-ad").size)
    }

    @Test
    fun theEffectiveAdSettingsAreTheMostSpecificServerLevelWithTheHostsVastAttributes() = runBlocking<Unit> {
        val fwai = "${server.baseUrl}/vast/tags/fwai-ad"
        // Channel ch-1 has no settings of its own: the app's apply.
        assertEquals(
            AdSettings(
                InVideoPagerAdSettings.PreRollIma(
                    "${server.baseUrl}/vast/tags/v-pasta?app=client-1&cust_params=age%3D30",
                    InVideoPagerAdSettings.Interstitial.Fwai(fwai, 2, 3),
                ),
                InFeedAdSettings(fwai, listOf(3, 8)),
                false,
            ),
            feedScope(FeedResource.Channel("ch-1")).get<AdSettingsRepository>().getEffectiveAdSettings(),
        )
        // A channel's settings replace the app's; an interstitial without offset and interval gets 1 and 2.
        assertEquals(
            AdSettings(InVideoPagerAdSettings.Interstitial.Fwai(fwai, 1, 2), null, true),
            feedScope(FeedResource.Channel("ch-ads")).get<AdSettingsRepository>().getEffectiveAdSettings(),
        )
        // And a playlist's replace its channel's.
        assertEquals(
            AdSettings(null, null, true),
            feedScope(FeedResource.Playlist("ch-ads", "pl-ads")).get<AdSettingsRepository>().getEffectiveAdSettings(),
        )
    }
}
