/*
 * Robolectric tests open the player pager over a channel or playlist feed through PagerPages and
 * drive the livestream pages from the server side through server.livestreams.host. A test may
 * first edit the StubServer data, as the trailer test does to turn the channel's livestream into a
 * scheduled one. livePage starts and enters the channel's live page, then runs a test body with
 * PagerPages as receiver, so server, until, shown and activity resolve on it. Time moves forward
 * by idling the main looper, so each page's timed steps run without real waiting.
 */
package com.zendevia.player.pager.livestreamplayer

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Streamable
import com.zendevia.logger.LogAppender
import com.zendevia.logger.LogFilter
import com.zendevia.logger.LogLevel
import com.zendevia.logger.Logger
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.collect
import com.zendevia.player.pager.PagerPages
import com.zendevia.player.pager.livestreamplayer.completed.CompletedFragment
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.player.pager.livestreamplayer.trailer.TrailerFragment
import com.zendevia.player.pager.texts
import com.zendevia.player.common.R as CommonR
import com.zendevia.stubserver.StubServer
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The livestream pages in the pager that TorbeDex.startPlayer opens, over feeds of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LivestreamPagesTest {
    /**
     * The last PagerPages built by pages(), or null if the test built none, so stop() closes only
     * what was opened.
     */
    private var pages: PagerPages? = null

    @After
    fun stop() { pages?.close() }

    /**
     * Each call replaces the field, so a test that builds two PagerPages has only the last one
     * closed in stop(); the default edit block changes nothing.
     */
    private fun pages(feed: FeedResource, edit: StubServer.() -> Unit = {}) = PagerPages(feed, edit = edit).also { pages = it }

    /**
     * Robolectric moves the main looper's clock forward by millis and runs every task that falls
     * due in that time.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The channel's live page, started by the host and entered; [test] runs on it. */
    private fun livePage(test: PagerPages.(LiveFragment) -> Unit) {
        // On the channel feed, index 2 is the livestream, so page(2) must be a LiveFragment while
        // the stream is still unstarted.
        val pages = pages(FeedResource.Channel("ch-kitchen"))
        val page = pages.page<LiveFragment>(2)
        pages.server.livestreams.host.start(COOKING)
        val enter = page.binding.btnEnterLivestream
        pages.until { enter.isShown }
        // The page must show its stream's playbackUrl somewhere in its texts; the failure message
        // lists every text found.
        val live = pages.repository.feedElements.value[2] as Streamable
        assertTrue(page.requireView().texts().toString(), live.playbackUrl in page.requireView().texts())
        enter.findViewById<View>(R.id.tapToEnter).performClick()
        // Viewer count "1" is this page's own join, so the test body starts only after the channel
        // is connected and counted.
        pages.until { page.binding.titleBar.viewerCount.findViewById<TextView>(R.id.count).let { it.isShown && it.text == "1" } }
        pages.test(page)
    }

    @Test
    fun theLivePageJoinsPlaysTheStreamShowsViewersAndChatThenPauses() = livePage { page ->
        assertTrue(page.binding.chatInput.isShown)
        // Typing into the chat input and tapping send should echo the message back into the
        // message list.
        page.binding.chatInput.binding.run { etChatInput.setText("Hello"); tvSendMessage.performClick() }
        until { "Hello" in page.binding.messageListView.texts() }
        idle(1_000) // the list's height settles from its parent's
        assertTrue("Hello" in page.binding.messageListView.texts())
        // A host pause must bring up the paused overlay while the page stays the same
        // LiveFragment.
        server.livestreams.host.pause(COOKING)
        until { page.binding.pausedView.findViewById<View>(R.id.pausedContainer).isShown }
    }

    @Test
    fun aLivePageConnectsToItsChannelOnce() {
        val pages = pages(FeedResource.Channel("ch-kitchen"))
        // Copy-on-write, so the appender can add lines while the test thread reads and counts
        // them.
        val lines = CopyOnWriteArrayList<String>()
        Logger.registerAppender(object : LogAppender {
            override val filter = LogFilter { _, _, tag, _ -> tag == "Livestream:Live" }
            override fun appendLog(level: LogLevel, tag: String?, message: String, t: Throwable?) { lines += message }
        })
        pages.page<LiveFragment>(2)
        // Logging the subscribed line proves the connection finished; the extra second of idling
        // then gives any second subscription time to show up.
        pages.until { "$COOKING - Subscribed livestream WebSocket" in lines }
        idle(1_000)
        // Exactly one "Subscribing" line for the livestream id; zero or two both fail, and the
        // message lists every captured line.
        assertEquals(lines.toString(), 1, lines.count { it == "$COOKING - Subscribing livestream WebSocket" })
    }

    @Test
    fun aLiveStreamTheHostEndsWhileItsPageShowsGoesOnToItsReplay() = livePage {
        // Ending the stream while its page is visible swaps the page for a ReplayFragment rather
        // than closing the player.
        server.livestreams.host.complete(COOKING)
        until { shown() is ReplayFragment }
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aProductTheHostHighlightsShowsInTheStrip() = livePage { page ->
        val strip = page.binding.highlightProducts.findViewById<RecyclerView>(R.id.highlightProductsView)
        // The strip starts empty, so the single child seen later can only come from the host's
        // highlight of prod-pan.
        assertEquals(0, strip.childCount)
        server.livestreams.host.highlightProduct(COOKING, "prod-pan")
        until { page.binding.highlightProducts.isShown && strip.childCount == 1 }
        assertTrue(strip.getChildAt(0).findViewById<View>(CommonR.id.ivProductIcon).isShown)
    }

    @Test
    fun theTrailerCountsDownToTheScheduledTimeRepeatsAndRemindMeOpensTheCalendar() {
        val pages = pages(FeedResource.Channel("ch-kitchen")) {
            // With the first livestream's status set to idle, page 2 becomes a TrailerFragment
            // showing the countdown instead of a live page.
            data.obj("livestreams").getAsJsonArray("live_streams")[0].asJsonObject.addProperty("status", "idle")
        }
        val page = pages.page<TrailerFragment>(2)
        pages.until { "Remind me" in page.requireView().texts() }
        assertTrue(page.requireView().texts().toString(), page.requireView().texts().containsAll(listOf("Live in", "Jun 15, 2027 at 6:00 PM")))
        // The trailer (4 s) plays on from its start when it ends: the pager stays on its page.
        pages.until { page.player.currentPosition > 3_000 }
        // Passing 3 s and then landing back in 1..2000 ms means the 4 s trailer restarted from the
        // start instead of the pager moving on.
        pages.until { page.player.currentPosition in 1..2_000 }
        assertTrue(pages.shown() === page && page.player.isPlaying)
        // Remind me must start a calendar ACTION_EDIT intent whose title and begin time come from
        // the livestream's data.
        page.requireView().findViewById<View>(R.id.btnRemindMe).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, intent.action)
        assertEquals("Cooking live with Ana", intent.getStringExtra(CalendarContract.Events.TITLE))
        val scheduled = Instant.parse("2027-06-15T18:00:00Z").toEpochMilli()
        // The begin time is compared in epoch milliseconds; a missing extra yields the default 0
        // and fails.
        assertEquals(scheduled, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }

    /**
     * Opens a playlist whose page 0 is a CompletedFragment and records the shared view model's
     * actions. After 4 s no VideoEnded may have been emitted; the result is whether one came by 6
     * s, so true means the page asked for the next one between 4 and 6 s.
     */
    private fun completedPageAsksForTheNextPage(): Boolean {
        val pages = pages(FeedResource.Playlist("ch-kitchen", "pl-showroom"))
        val actions = mutableListOf<Action>()
        val job = collect(pages.shared.actionFlow, actions)
        pages.page<CompletedFragment>(0)
        idle(4_000)
        assertTrue(Action.VideoEnded !in actions)
        idle(2_000)
        // The collector is cancelled before returning so it stops adding to actions once the
        // answer is taken.
        job.cancel()
        return Action.VideoEnded in actions
    }

    @Test
    fun theCompletedPageAsksForTheNextPageAfterFiveSeconds() {
        assertTrue(completedPageAsksForTheNextPage())
    }

    @Test
    fun theCompletedPageStaysWithTalkBackOn() {
        // Turning on both accessibility and touch exploration, the state a screen reader sets,
        // must keep the completed page from emitting VideoEnded within 6 s.
        val accessibility = RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        shadowOf(accessibility).setEnabled(true)
        shadowOf(accessibility).setTouchExplorationEnabled(true)
        assertTrue(!completedPageAsksForTheNextPage())
    }

    private companion object {
        /**
         * The livestream id in the server's channel data; the live page's log lines start with it.
         */
        const val COOKING = "ls-cooking-live"
    }
}
