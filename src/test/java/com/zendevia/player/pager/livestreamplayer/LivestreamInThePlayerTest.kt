package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.restartProgressLoop
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.TorbeDex
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The stand-in server's cooking livestream in the player as a host opens it: TorbeDex.init with the
 * host's livestream engine, then TorbeDex.startPlayer, the pager's page in the started
 * PlayerActivity (SdkUnderTest).
 */
@RunWith(RobolectricTestRunner::class)
class LivestreamInThePlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    private val hydrated = mutableListOf<String>()
    private var launched: ActivityController<PlayerActivity>? = null

    @Before
    fun start() {
        restartProgressLoop()
        TorbeDex.shopping.setOnProductHydrationListener { products, hydrator, _ ->
            hydrated += products.map { it.internalId }
            hydrator.completeHydration()
        }
    }

    @After
    fun stop() {
        launched?.pause()?.stop()?.destroy()
        TorbeDex.shopping.setOnProductHydrationListener(null)
        sdk.close()
    }

    private fun open(): PlayerActivity {
        val options = BaseOption.Builder().feedResource(FeedResource.SingleContent("ls-cooking-live")).build()
        TorbeDex.startPlayer(ViewOptions.Builder().baseOption(options).build())
        return Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).also { launched = it }.setup().get()
    }

    private fun PlayerActivity.page(): Fragment? = supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>()
        .firstOrNull()?.childFragmentManager?.fragments?.firstOrNull { it.isResumed }

    /** Moves the clocks (main looper, the replay's player) until [done]. */
    private fun PlayerActivity.until(done: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            ((page() as? ReplayFragment)?.videoPlayerView?.exoPlayerView?.player as? ExoPlayer)?.let { shadowOf(it.playbackLooper).idle() }
            if (done()) return
            Thread.sleep(2)
        }
        error("timed out on ${page()}")
    }

    @Test
    fun aLiveStreamTheHostEndsWhileItsPageShowsGoesOnToItsReplay() {
        val activity = open()
        // The host's engine shows the stream it joined.
        val engineView = arrayListOf<View>()
        activity.until { (activity.page() as? LiveFragment)?.view?.findViewsWithText(engineView, "/media/ls-cooking-live.wav", View.FIND_VIEWS_WITH_TEXT); engineView.isNotEmpty() }
        server.livestreams.host.complete("ls-cooking-live")
        activity.until { activity.page() is ReplayFragment }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theReplayPlaysFromItsSkipByItselfAndItsRecordedHighlightShows() {
        // Ended before the player opens: the livestream's replay, skipping to 25 s.
        server.livestreams.host.complete("ls-cooking-live")
        val activity = open()
        activity.until { (activity.page() as? ReplayFragment)?.videoPlayerView?.isPlaying() == true }
        val page = activity.page() as ReplayFragment
        val player = page.videoPlayerView.exoPlayerView.player!!
        assertTrue("${player.currentPosition}", player.currentPosition >= 25_000)
        assertEquals(listOf("prod-pan"), hydrated)
        // The host highlighted the pan at 30 s.
        val strip = page.requireView().findViewById<RecyclerView>(R.id.highlightProductsView)
        activity.until { strip.isShown && strip.childCount == 1 }
        assertTrue(player.currentPosition >= 30_000)
    }
}
