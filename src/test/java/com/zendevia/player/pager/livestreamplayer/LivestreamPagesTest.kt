package com.zendevia.player.pager.livestreamplayer

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import android.view.accessibility.AccessibilityManager
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.collect
import com.zendevia.player.common.uninstall
import com.zendevia.player.pager.PagerPages
import com.zendevia.di.GlobalDiScope
import com.zendevia.bus.FwBusFactory
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.analyticsevents.player.VideoFinishedEvent
import com.zendevia.di.functions.module
import com.zendevia.common.productinfo.internal.ProductInfoProviderImpl
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.remotelogger.QosReporterFactory
import com.zendevia.player.pager.livestreamplayer.completed.CompletedFragment
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.stubengine.StubLivestreamEngine
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.player.common.R as CommonR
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

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            idle(20)
            Thread.sleep(10)
        }
    }

    class Finishes {
        val finished = mutableListOf<VideoFinishedEvent>()

        @FwAnalyticCallable
        fun onFinished(event: VideoFinishedEvent) {
            finished += event
        }
    }

    /** The channel's live page, started by the host and entered; [test] runs on it, the engine installed. */
    private fun livePage(test: PagerPages.(LiveFragment, FeedElement) -> Unit) {
        val pages = pages(FeedResource.Channel("ch-kitchen"))
        // The host's engine, and the QoS reporter as FireworkIoc's startDi registers it.
        val engine = listOf(StubLivestreamEngine(RuntimeEnvironment.getApplication(), "IVS").livestreamPlayerModule, module {
            singleProvide<QosReporter> {
                QosReporterFactory.create(provide(), pages.server.baseUrl + "/", provide(), provide(), provide("CLIENT_ID_QUALIFIER"),
                    provide("DEVICE_ID_QUALIFIER"), provide(), ProductInfoProviderImpl(), provide(), provide())
            }
        }).onEach(GlobalDiScope::module)
        val live = pages.element(2)
        val page = pages.show(LiveFragment.newInstance(pages.scope.scopeId, live.id), live)
        pages.server.livestreams.host.start(live.id)
        val enter = page.binding.btnEnterLivestream
        until { enter.isShown }
        assertTrue(page.requireView().texts().toString(), (live as com.zendevia.common.feed.Streamable).playbackUrl in page.requireView().texts())
        enter.findViewById<View>(R.id.tapToEnter).performClick()
        until { page.binding.titleBar.viewerCount.findViewById<TextView>(R.id.count).let { it.isShown && it.text == "1" } }
        pages.test(page, live)
        engine.uninstall()
    }

    @Test
    fun theLivePageJoinsPlaysTheStreamShowsViewersAndChatThenPausesAndCompletes() = livePage { page, live ->
        assertTrue(page.binding.chatInput.isShown)
        page.binding.chatInput.binding.run { etChatInput.setText("Hello"); tvSendMessage.performClick() }
        until { "Hello" in page.binding.messageListView.texts() }
        idle(1_000) // the list's height settles from its parent's
        assertTrue("Hello" in page.binding.messageListView.texts())
        server.livestreams.host.pause(live.id)
        until { page.binding.pausedView.findViewById<View>(R.id.pausedContainer).isShown }
        val host = Finishes().also(FwBusFactory.createReadOnly()::register)
        server.livestreams.host.complete(live.id)
        until { host.finished.any { it.videoInfo.id == live.id } }
        FwBusFactory.createReadOnly().unregister(host)
    }

    @Test
    fun aProductTheHostHighlightsShowsInTheStrip() = livePage { page, live ->
        val strip = page.binding.highlightProducts.findViewById<RecyclerView>(R.id.highlightProductsView)
        assertEquals(0, strip.childCount)
        server.livestreams.host.highlightProduct(live.id, "prod-pan")
        until { page.binding.highlightProducts.isShown && strip.childCount == 1 }
        assertTrue(strip.getChildAt(0).findViewById<View>(CommonR.id.ivProductIcon).isShown)
    }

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
