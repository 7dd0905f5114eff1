package com.zendevia.ads.player

import androidx.fragment.app.Fragment
import com.zendevia.ads.player.fwai.FwaiVideoPlayerFragment
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.pager.PagerPages
import com.zendevia.player.pager.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ad page in the pager that TorbeDex.startPlayer opens on channel ch-kitchen, which serves the ads of ch-ads here:
 * demo-app's interstitial (offset 1 and interval 2 by default) puts the stand-in server's VAST ad after its second video.
 */
@RunWith(RobolectricTestRunner::class)
class FwaiVideoPlayerFragmentTest {
    private val pages = PagerPages(FeedResource.Channel("ch-kitchen"), edit = {
        data.obj("ads").getAsJsonObject("channels").run { add("ch-kitchen", get("ch-ads")) }
    })

    @After
    fun stop() = pages.close()

    @Test
    fun theAdPlaysFiresItsImpressionAndQuartilePixelsAndShowsTheAdBadgeAndItsCta() {
        // Through v-bread, which has no CTA of its own (its 5 s may end and go on by themselves), to the interstitial.
        pages.page<Fragment>(1)
        val page = pages.page<FwaiVideoPlayerFragment>(2)
        pages.until { page.player.isPlaying }
        pages.server.tracking.awaitHits("/vast/px/fwai-1/impression")
        // The ad's own CTA fades in after its delay (3 s), over the ad with its badge.
        pages.until { "Shop now" in page.requireView().texts() }
        assertEquals(listOf("Bike lights", "Sponsored", "Shop now"), page.requireView().texts())
        // The ad lasts 30 s: its midpoint pixel fires half way (a whole percent lasts longer than a progress tick).
        pages.until { pages.server.tracking.hits().any { it.path == "/vast/px/fwai-1/midpoint" } }
        assertEquals(true, page.player.currentPosition >= 15_000)
    }
}
