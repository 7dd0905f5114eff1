package com.zendevia.player.pager.livestreamplayer

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.zendevia.channelconn.LivestreamViewer
import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.common.locale.localeModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.android.ScopeAwareActivity
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.announcement.data.AnnouncementRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.PausedView
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.announcementFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementView
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountView
import com.zendevia.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An activity of the host app whose scope sits under the scope named in its intent. */
class PageActivity : ScopeAwareActivity() {
    override val scope: DiScope = scope {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindDi(intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG"))
    }
}

@RunWith(RobolectricTestRunner::class)
class LivestreamWidgetsTest {
    private val server = StubServer().start()
    private val host = server.livestreams.host

    // The live page's scope: its announcement part as livestreamLiveScope makes it, over the channels.
    private val page = LivestreamViewer(server, COOKING, "ann", localeModule, announcementFeatureScopedModule, {
        singleProvide(AnnouncementRepository::class.java, "") {
            AnnouncementRepositoryLiveImpl(provide(createKey("", LivestreamAnnouncementDataSource::class.java), ParametersHolder()))
        }
    }).also { GlobalDiScope.bindScope(it.scope) }
    private val activity = Robolectric.buildActivity(
        PageActivity::class.java,
        Intent().putExtra("DI_PARENT_SCOPE_ID_ARG", page.scope.scopeId)
    ).setup().get()

    @After
    fun stop() {
        GlobalDiScope.unbindScope(page.scope.scopeId)
        server.close()
    }

    /** Shows [view] as the page, then joins the livestream's channel. */
    private fun <V : View> join(view: V, init: V.() -> Unit): V {
        activity.setContentView(view)
        view.init()
        runBlocking { assertEquals(LivestreamWebSocketConnectResult.Success, page.get<LivestreamWebSocketController>().connect()) }
        return view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theViewerCountShowsTheServersCountInThousandsAndMillions() {
        val view = join(ViewerCountView(activity)) { init() }
        until { view.text(R.id.count) == "1" }

        host.viewersElsewhere(COOKING, 1_499)
        until { view.text(R.id.count) == "1.5K" }
        host.viewersElsewhere(COOKING, 1_999_999)
        until { view.text(R.id.count) == "2M" }
    }

    @Test
    fun theTickerShowsThePinnedAnnouncementAndHidesItWhenUnpinned() {
        val view = join(AnnouncementView(activity)) { init() }
        val ticker = view.findViewById<View>(R.id.announcements)
        until { ticker.isVisible && view.text(R.id.lblAnnouncement1) == "Giveaway at the end of the show!" }

        host.announce(COOKING, null)
        until { !ticker.isVisible }
        host.announce(COOKING, "Last call")
        until { ticker.isVisible && view.text(R.id.lblAnnouncement1) == "Last call" }
    }

    @Test
    fun thePausedOverlayShowsWhileTheHostPauses() {
        val overlay = join(PausedView(activity)) { init() }.findViewById<View>(R.id.pausedContainer)
        host.pause(COOKING)
        until { overlay.isVisible }
        host.resume(COOKING)
        until { !overlay.isVisible }
    }

    private companion object {
        const val COOKING = "ls-cooking-live"
    }
}
