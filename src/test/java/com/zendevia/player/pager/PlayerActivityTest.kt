package com.zendevia.player.pager

import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.ads.player.fwai.FwaiVideoPlayerFragment
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.productinfo.internal.ProductInfoProviderImpl
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.feed.get
import com.zendevia.player.TestPlayerView
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.uninstall
import com.zendevia.uikit.toPlayable
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.remotelogger.QosReporterFactory
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.stubengine.StubLivestreamEngine
import com.zendevia.player.common.global
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.PlayerActivity.EntryPoint
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import com.zendevia.stubserver.StubServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** PlayerActivity as a feed view starts it (FEED_VIEW) over the feed view's scope of a stand-in feed. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private var pages: PagerPages? = null
    private var engine: List<DiModule> = emptyList()

    @After
    fun stop() {
        engine.uninstall()
        pages?.close()
    }

    private fun start(feed: FeedResource): PlayerActivity {
        SdkStateHolder.sdkInitialized()
        val pages = PagerPages(StubServer().start(), feed) { enablePipMode(true) }.also { pages = it }
        // The host's livestream engine, and the QoS reporter as FireworkIoc's startDi registers it.
        engine = listOf(StubLivestreamEngine(app, "IVS").livestreamPlayerModule, module {
            singleProvide<QosReporter> {
                QosReporterFactory.create(provide(), pages.server.baseUrl + "/", provide(), provide(), provide("CLIENT_ID_QUALIFIER"),
                    provide("DEVICE_ID_QUALIFIER"), provide(), ProductInfoProviderImpl(), provide(), provide())
            }
        }).onEach(GlobalDiScope::module)
        val intent = PlayerActivity.getIntent(app, pages.scope.scopeId, "embed-1", EntryPoint.FEED_VIEW, 0)
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    private fun until(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        error("timed out")
    }

    /** The page the pager shows: its resumed fragment. */
    private fun PlayerActivity.page(): Fragment? = supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>()
        .firstOrNull()?.childFragmentManager?.fragments?.firstOrNull { it.isResumed }

    @Test
    fun showsTheFirstVideoGoesOnAtItsEndLoadsTheNextPageNearTheEndEntersPipAndClosesOnBack() {
        val activity = start(FeedResource.Channel("ch-kitchen"))
        val repository = pages!!.repository
        until { activity.page() is VideoPlayerFragment }
        assertEquals(repository.feedElements.value[0].id, (activity.page() as VideoPlayerFragment).feedElement.id)
        assertEquals(3, repository.feedElements.value.size)

        // At the video's end the pager goes to the next page (autoplay on complete).
        val first = activity.page() as VideoPlayerFragment
        pages!!.runUntil(first.videoPlayerView) { (activity.page() as? VideoPlayerFragment)?.feedElement == repository.feedElements.value[1] }

        // Swiping to the livestream, the last of the feed's first page, opens its live page and loads the next page.
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        pager.setCurrentItem(2, false)
        until { activity.page() is LiveFragment && repository.feedElements.value.size == 4 }
        until { pager.adapter!!.itemCount == 4 }
        assertEquals(2, repository.currentFeedElementIndex.value)

        // PiP from the SDK (FireworkIoc.enterPip) reaches the activity, and its PiP mode reaches PipObservable.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        var entered: Any? = null
        global<PipCommander>().enterPip(true, { entered = it }, { entered = it })
        until { entered == false && activity.isInPictureInPictureMode }
        activity.onPictureInPictureModeChanged(true, null)
        assertTrue(global<PipObservable>().isInPipMode("embed-1"))

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesAndTheInlinePlayerTakesThePositionBack() {
        val activity = start(FeedResource.Channel("ch-kitchen"))
        val orchestrator = pages!!.scope.get<PlayerOrchestrator>()
        // As a story block does before it opens the player over its inline one.
        orchestrator.reSyncRequiresOnClose()
        until { activity.page() is VideoPlayerFragment }
        val page = activity.page() as VideoPlayerFragment
        pages!!.runUntil(page.videoPlayerView) { page.player.currentPosition >= 2000 }
        activity.onBackPressed()
        val closedAt = page.player.currentPosition
        assertTrue(activity.isFinishing)
        val view = TestPlayerView(activity)
        val inline = orchestrator.getNewRegularPlayer(page.feedElement.id, view).apply { prepare(page.feedElement.toPlayable(), true) }
        pages!!.runUntil(view) { inline.isPlaying }
        assertTrue("${inline.currentPosition} < $closedAt", inline.currentPosition >= closedAt)
    }

    @Test
    fun aBetweenVideosAdOpensTheAdPage() {
        val activity = start(FeedResource.VideoADs("ch-ads", "fwai-ad"))
        until { activity.page() is FwaiVideoPlayerFragment }
    }
}
