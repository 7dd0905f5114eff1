package com.zendevia.ads.player

import android.view.ViewGroup
import android.widget.TextView
import com.zendevia.ads.player.fwai.FwaiVideoPlayerFragment
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.pager.PagerPages
import com.zendevia.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ad page in the pager, with the ad of the ads feed that the stand-in server's VAST gives. */
@RunWith(RobolectricTestRunner::class)
class FwaiVideoPlayerFragmentTest {
    private val pages = PagerPages(StubServer().start(), FeedResource.VideoADs("ch-ads", "fwai-ad"))

    @After
    fun stop() = pages.close()

    @Test
    fun theAdPlaysFiresItsImpressionAndQuartilePixelsAndShowsTheAdBadge() {
        val ad = pages.element(0)
        val page = pages.show(FwaiVideoPlayerFragment.newInstance(ad.id, pages.scope.scopeId), ad)
        val video = page.videoPlayerView
        pages.runUntil(video) { page.player.isPlaying }
        pages.server.tracking.awaitHits("/vast/px/fwai-1/impression")
        // The ad lasts 30 s: its midpoint pixel fires half way (a whole percent lasts longer than a progress tick).
        pages.runUntil(video) { pages.server.tracking.hits().any { it.path == "/vast/px/fwai-1/midpoint" } }
        assertEquals(true, page.player.currentPosition >= 15_000)
        val badge = page.requireView().findViewById<ViewGroup>(R.id.ad_badge)
        assertEquals("Sponsored" to true, (badge.getChildAt(0) as TextView).text.toString() to badge.isShown)
    }
}
