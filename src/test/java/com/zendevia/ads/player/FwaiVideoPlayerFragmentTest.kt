package com.zendevia.ads.player

import com.zendevia.ads.player.fwai.FwaiVideoPlayerFragment
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.pager.PagerPages
import com.zendevia.player.pager.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ad page in the pager that TorbeDex.startPlayer opens on the ads feed, whose ad the stand-in server's VAST gives. */
@RunWith(RobolectricTestRunner::class)
class FwaiVideoPlayerFragmentTest {
    private val pages = PagerPages(FeedResource.VideoADs("ch-ads", "fwai-ad"))

    @After
    fun stop() = pages.close()

    @Test
    fun theAdPlaysFiresItsImpressionAndQuartilePixelsAndShowsTheAdBadgeAndItsCta() {
        val page = pages.page<FwaiVideoPlayerFragment>(0)
        pages.until { page.player.isPlaying }
        pages.server.tracking.awaitHits("/vast/px/fwai-1/impression")
        // The CTA fades in after its delay (3 s), over the ad with its badge.
        pages.until { "Shop now" in page.requireView().texts() }
        assertEquals(listOf("Bike lights", "Sponsored", "Shop now"), page.requireView().texts())
        // The ad lasts 30 s: its midpoint pixel fires half way (a whole percent lasts longer than a progress tick).
        pages.until { pages.server.tracking.hits().any { it.path == "/vast/px/fwai-1/midpoint" } }
        assertEquals(true, page.player.currentPosition >= 15_000)
    }
}
