package com.zendevia.player.pager

import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.ads.player.fwai.FwaiVideoPlayerFragment
import com.zendevia.common.feed.FeedResource
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.viewoptions.playerOptions
import com.zendevia.player.TestPlayerView
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.uikit.toPlayable
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.player.common.global
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.PlayerActivity.EntryPoint
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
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
    private val sdk = SdkUnderTest()
    private lateinit var feedView: DiScope

    @After
    fun stop() = sdk.close()

    private fun start(feed: FeedResource): PlayerActivity {
        feedView = sdk.scope(feed) { playerOptions { enablePipMode(true) } }
        val intent = PlayerActivity.getIntent(app, feedView.scopeId, "embed-1", EntryPoint.FEED_VIEW, 0)
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    /** Moves the clocks (main looper and [video]'s player) until [done]. */
    private fun until(video: FwPlayerView? = null, done: () -> Boolean) {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (video?.exoPlayerView?.player as ExoPlayer?)?.let { shadowOf(it.playbackLooper).idle() }
            if (done()) return
            Thread.sleep(2)
        }
        error("timed out")
    }

    /** The page the pager shows: its resumed fragment. */
    private fun PlayerActivity.page(): Fragment? = supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>()
        .firstOrNull()?.childFragmentManager?.fragments?.firstOrNull { it.isResumed }

    @Test
    fun showsTheFirstVideoGoesOnAtItsEndLoadsTheNextPageNearTheEndEntersPipAndClosesOnBack() {
        val activity = start(FeedResource.Channel("ch-kitchen"))
        val repository = feedView.get<FeedRepository>()
        until { activity.page() is VideoPlayerFragment }
        assertEquals(repository.feedElements.value[0].id, (activity.page() as VideoPlayerFragment).feedElement.id)
        assertEquals(3, repository.feedElements.value.size)

        // At the video's end the pager goes to the next page (autoplay on complete).
        val first = activity.page() as VideoPlayerFragment
        until(first.videoPlayerView) { (activity.page() as? VideoPlayerFragment)?.feedElement == repository.feedElements.value[1] }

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
        val orchestrator = feedView.get<PlayerOrchestrator>()
        // As a story block does before it opens the player over its inline one.
        orchestrator.reSyncRequiresOnClose()
        until { activity.page() is VideoPlayerFragment }
        val page = activity.page() as VideoPlayerFragment
        until(page.videoPlayerView) { page.player.currentPosition >= 2000 }
        activity.onBackPressed()
        val closedAt = page.player.currentPosition
        assertTrue(activity.isFinishing)
        val view = TestPlayerView(activity)
        val inline = orchestrator.getNewRegularPlayer(page.feedElement.id, view).apply { prepare(page.feedElement.toPlayable(), true) }
        until(view) { inline.isPlaying }
        assertTrue("${inline.currentPosition} < $closedAt", inline.currentPosition >= closedAt)
    }

    @Test
    fun aBetweenVideosAdOpensTheAdPage() {
        val activity = start(FeedResource.VideoADs("ch-ads", "fwai-ad"))
        until { activity.page() is FwaiVideoPlayerFragment }
    }
}
