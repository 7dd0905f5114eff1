/*
 * Drives the video page of a pager built over channel ch-kitchen through PagerPages. Each test
 * builds the pager and keeps it in pages, so the @After step can close it. It then moves the main
 * looper on with until, stopping once a condition on the player, the view, a tracking hit or a
 * reported error holds. The tests cover playback with its overlays, tap to pause and resume, the
 * end-of-video action and its watch event, and a detached page receiving accessibility changes.
 * One test edits a video's file URL so that the video fails to load.
 */
package com.zendevia.player.pager.videoplayer

import android.view.accessibility.AccessibilityManager
import com.zendevia.common.feed.FeedResource
import com.zendevia.error.FwError
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.ads.AdsError
import com.zendevia.feed.get
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.collect
import com.zendevia.player.pager.PagerPages
import com.zendevia.player.pager.texts
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video page in the pager that TorbeDex.startPlayer opens on channel ch-kitchen of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerFragmentTest {
    /**
     * Nullable because the pager is built inside each test, not at construction. stop closes it
     * only when a test got that far.
     */
    private var pages: PagerPages? = null

    @After
    fun stop() { pages?.close() }

    /**
     * Builds the pager and returns it with its first page cast to VideoPlayerFragment. Because
     * pages is set in also, before page(0) runs, the pager still gets closed if the page lookup
     * throws.
     */
    private fun first(): Pair<PagerPages, VideoPlayerFragment> =
        PagerPages(FeedResource.Channel("ch-kitchen")).also { pages = it }.let { it to it.page<VideoPlayerFragment>(0) }

    @Test
    fun theVideoPlaysAndShowsItsCaptionCtaAndProductCardsAndNoAdBadge() {
        val (pages, page) = first()
        pages.until { page.player.isPlaying && page.player.currentPosition > 3_500 }
        val shown = page.requireView().texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Fresh pasta in ten minutes", "Shop now")) && "Ad" !in shown)
        assertTrue(page.productCardsView.texts().toString(), "Cast iron pan 28 cm" in page.productCardsView.texts())
    }

    @Test
    fun aTapOnTheVideoPausesAndASecondResumes() {
        val (pages, page) = first()
        val video = page.videoPlayerView
        pages.until { page.player.isPlaying }
        video.performClick()
        pages.until { !page.player.isPlaying }
        val paused = page.player.currentPosition
        // performClick sits inside the condition, so the resume tap happens only once the position
        // is seen to stay at paused, that is, once playback has really stopped. The tap is
        // repeated each step until performClick returns true.
        pages.until { page.player.currentPosition == paused && video.performClick() }
        pages.until { page.player.isPlaying && page.player.currentPosition > paused }
    }

    @Test
    fun reachingTheEndSendsTheCompletedEventAndAsksForTheNextPage() {
        val (pages, page) = first()
        val actions = mutableListOf<Action>()
        // Collects the shared action flow into actions from the start, so the VideoEnded action is
        // not missed. The job is cancelled once that action is seen.
        val job = collect(pages.shared.actionFlow, actions)
        pages.until { Action.VideoEnded in actions }
        job.cancel()
        // single asserts that exactly one watch_video hit reached the tracking endpoint for this
        // playback.
        val watched = pages.server.tracking.awaitHits("/trk/engagement:watch_video").single()
        assertEquals("v-pasta", JSONObject(watched.query.getValue("event_properties")).getString("_video_id"))
    }

    @Test
    fun aPageWhoseViewIsDestroyedWhileItStaysAttachedIgnoresTalkBackBeingToggled() {
        val (pages, page) = first()
        // commitNow detaches at once, which tears down the page's view while the fragment stays in
        // its manager. The TalkBack toggles below must cope with that state.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        val accessibility = shadowOf(pages.activity.getSystemService(AccessibilityManager::class.java))
        accessibility.setTouchExplorationEnabled(true)
        accessibility.setTouchExplorationEnabled(false)
        // One looper step with an always-true condition, so any work posted by the accessibility
        // changes runs before the checks.
        pages.until { true }
        assertTrue(page.isDetached && page.view == null && page.context != null)
    }

    @Test
    fun aVideoThatFailsToLoadIsDroppedAndReported() {
        val errors = mutableListOf<FwError>()
        // edit points the first video file of node v-bread at a path the server does not serve.
        // The last argument adds a listener on FwErrorObservable before the page loads, so the
        // load failure is recorded in errors.
        val pages = PagerPages(FeedResource.Channel("ch-kitchen"), edit = {
            data.obj("feeds").getAsJsonArray("nodes").map { it.asJsonObject }.single { it["id"].asString == "v-bread" }
                .getAsJsonArray("videoFiles")[0].asJsonObject.addProperty("fileUrl", "/media/missing/v-bread.wav")
        }) { scope.get<FwErrorObservable>().addListener { errors += it } }.also { this.pages = it }
        pages.until { errors.isNotEmpty() }
        assertEquals(listOf(AdsError.VideoLoadFailed("v-bread")), errors)
        // The failed video is not only reported but also removed from the repository's feed
        // elements.
        assertTrue(pages.activity.scope.get<PlayerFeedElementRepository>().feedElementsFlow.value.none { it.id == "v-bread" })
    }
}
