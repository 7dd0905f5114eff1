package com.zendevia.player.pager.livestreamplayer

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import android.view.accessibility.AccessibilityManager
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.collect
import com.zendevia.player.pager.PagerPages
import com.zendevia.player.pager.livestreamplayer.completed.CompletedFragment
import com.zendevia.player.pager.livestreamplayer.trailer.TrailerFragment
import com.zendevia.stubserver.StubServer
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The livestream pages as the pager's adapter creates them, over feeds of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LivestreamPagesTest {
    private var pages: PagerPages? = null

    @After
    fun stop() { pages?.close() }

    private fun pages(feed: FeedResource) = PagerPages(StubServer().start(), feed).also { pages = it }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theTrailerCountsDownToTheScheduledTimeAndRemindMeOpensTheCalendar() {
        val pages = pages(FeedResource.Channel("ch-kitchen"))
        val livestream = pages.element(2)
        val page = pages.show(TrailerFragment.newInstance(pages.scope.scopeId, livestream.id), livestream)
        idle(500)
        val countDown = page.requireView().findViewById<android.view.View>(R.id.countDown)
        assertTrue(countDown.isShown)
        countDown.findViewById<android.view.View>(R.id.btnRemindMe).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, intent.action)
        assertEquals("Cooking live with Ana", intent.getStringExtra(CalendarContract.Events.TITLE))
        val scheduled = Instant.parse("2027-06-15T18:00:00Z").toEpochMilli()
        assertEquals(scheduled, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }

    private fun completedPageAsksForTheNextPage(): Boolean {
        val pages = pages(FeedResource.Playlist("ch-kitchen", "pl-showroom"))
        val ended = pages.element(0)
        val actions = mutableListOf<Action>()
        val job = collect(pages.shared.actionFlow, actions)
        pages.show(CompletedFragment.newInstance(pages.scope.scopeId, ended.id), ended)
        idle(4_500)
        assertTrue(Action.VideoEnded !in actions)
        idle(1_500)
        job.cancel()
        return Action.VideoEnded in actions
    }

    @Test
    fun theCompletedPageAsksForTheNextPageAfterFiveSeconds() {
        assertTrue(completedPageAsksForTheNextPage())
    }

    @Test
    fun theCompletedPageStaysWithTalkBackOn() {
        val accessibility = RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        shadowOf(accessibility).setEnabled(true)
        shadowOf(accessibility).setTouchExplorationEnabled(true)
        assertTrue(!completedPageAsksForTheNextPage())
    }
}
