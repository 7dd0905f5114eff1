package com.zendevia.player.pager.videoplayer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.collect
import com.zendevia.player.pager.PagerPages
import com.zendevia.stubserver.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The video page in the pager, with the first video of channel ch-kitchen from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerFragmentTest {
    private val pages = PagerPages(StubServer().start(), FeedResource.Channel("ch-kitchen"))
    private val pasta = pages.element(0)
    private val page = pages.show(VideoPlayerFragment.newInstance(pasta.id, pages.scope.scopeId), pasta)
    private val video = page.videoPlayerView

    @After
    fun stop() = pages.close()

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theVideoPlaysAndShowsItsCaptionCtaAndProductCards() {
        pages.runUntil(video) { page.player.isPlaying && page.player.currentPosition > 3_500 }
        val shown = page.requireView().texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Fresh pasta in ten minutes", "Shop now")))
        assertTrue(page.productCardsView.texts().toString(), "Cast iron pan 28 cm" in page.productCardsView.texts())
    }

    @Test
    fun aTapOnTheVideoPausesAndASecondResumes() {
        pages.runUntil(video) { page.player.isPlaying }
        video.performClick()
        pages.runUntil(video) { !page.player.isPlaying }
        val paused = page.player.currentPosition
        pages.runUntil(video) { page.player.currentPosition == paused && video.performClick() }
        pages.runUntil(video) { page.player.isPlaying && page.player.currentPosition > paused }
    }

    @Test
    fun reachingTheEndSendsTheCompletedEventAndAsksForTheNextPage() {
        val actions = mutableListOf<Action>()
        val job = collect(pages.shared.actionFlow, actions)
        pages.runUntil(video) { Action.VideoEnded in actions }
        job.cancel()
        val watched = pages.server.tracking.awaitHits("/trk/engagement:watch_video").single()
        assertEquals(pasta.id, JSONObject(watched.query.getValue("event_properties")).getString("_video_id"))
    }
}
