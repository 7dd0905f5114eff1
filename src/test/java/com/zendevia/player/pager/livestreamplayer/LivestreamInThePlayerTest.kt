package com.zendevia.player.pager.livestreamplayer

import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.module.DiModule
import com.zendevia.player.PlayerFactory
import com.zendevia.player.common.global
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.player.player.ProgressUpdateLooper
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.stubengine.StubLivestreamEngine
import com.zendevia.stubserver.StubServer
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
 * PlayerActivity. The global scope is set aside and put back as TorbeDexInitTest does.
 */
@RunWith(RobolectricTestRunner::class)
class LivestreamInThePlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer().start()
    private val others = GlobalDiScope.modules.toList()
    private val initialized = SdkStateHolder::class.java.getDeclaredField("initialized").apply { isAccessible = true }
    private val wasInitialized = initialized.get(SdkStateHolder)
    private val hydrated = mutableListOf<String>()
    private var launched: ActivityController<PlayerActivity>? = null

    @Before
    fun start() {
        (GlobalDiScope.modules as MutableSet<DiModule>).clear()
        initialized.set(SdkStateHolder, false)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putString("fw_base_url", server.baseUrl)
            putString("fw_pixel_base_url", server.baseUrl + "/")
            putString("fw_web_socket", server.webSocketUrl)
        }
        TorbeDex.init(TorbeDexConfig.Builder(app).clientId("demo-app").addLivestreamPlayerInitializer(StubLivestreamEngine(app, "IVS")).build())
        // The device's network is up: the SDK's monitor hears so, as on a device.
        global<NetworkMonitor>()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // The players' progress loop ticks on the main looper, which Robolectric empties after each
        // test: it ticks again, as from the process's first player.
        (PlayerFactory::class.java.getDeclaredField("progressUpdateLooper").apply { isAccessible = true }.get(PlayerFactory) as ProgressUpdateLooper).startLoop()
        TorbeDex.shopping.setOnProductHydrationListener { products, hydrator, _ ->
            hydrated += products.map { it.internalId }
            hydrator.completeHydration()
        }
    }

    @After
    fun stop() {
        launched?.pause()?.stop()?.destroy()
        TorbeDex.shopping.setOnProductHydrationListener(null)
        (GlobalDiScope.modules as MutableSet<DiModule>).apply { clear(); addAll(others) }
        initialized.set(SdkStateHolder, wasInitialized)
        server.close()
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
