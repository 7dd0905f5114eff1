package com.zendevia.player.pager

import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.android.exoplayer2.ui.PlayerView
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.restartProgressLoop
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.stubengine.StubLivestreamEngine
import com.zendevia.stubserver.StubServer
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.playerOptions
import com.zendevia.viewoptions.viewOptions
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The full-screen player as a host app opens it: the SDK started by TorbeDex.init (the manifest's
 * meta-data pointing at the stand-in server, whose data [edit] may change first; the host's
 * livestream engine registered; the device online), then TorbeDex.startPlayer on [feed] and the
 * PlayerActivity that it starts ([created] runs once it is created). The global scope is shared by the tests of a run, so the modules of
 * other tests are set aside until [close].
 */
internal class PagerPages(
    feed: FeedResource,
    player: PlayerOption.Builder.() -> Unit = {},
    edit: StubServer.() -> Unit = {},
    created: PlayerActivity.() -> Unit = {},
) : AutoCloseable {
    private val app = RuntimeEnvironment.getApplication()
    val server = StubServer().apply(edit).start()
    private val others = GlobalDiScope.modules.toList()
    private val initialized = SdkStateHolder::class.java.getDeclaredField("initialized").apply { isAccessible = true }
    private val wasInitialized = initialized.get(SdkStateHolder)
    private val controller = run {
        (GlobalDiScope.modules as MutableSet<DiModule>).clear()
        initialized.set(SdkStateHolder, false)
        restartProgressLoop()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = Bundle().apply {
            putString("fw_base_url", server.baseUrl)
            putString("fw_pixel_base_url", server.baseUrl + "/")
            putString("fw_web_socket", server.webSocketUrl)
        }
        TorbeDex.init(TorbeDexConfig.Builder(app).clientId("demo-app").addLivestreamPlayerInitializer(StubLivestreamEngine(app, "IVS")).build())
        GlobalDiScope.provide(createKey("", NetworkMonitor::class.java), ParametersHolder())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        TorbeDex.startPlayer(viewOptions { baseOptions { feedResource(feed) }; playerOptions(player) })
        Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).create()
    }
    val activity: PlayerActivity = controller.get().apply(created)

    init {
        controller.start().postCreate(null).resume().visible()
    }

    val shared: PlayerSharedViewModel get() = activity.playerSharedViewModel!!
    val repository: FeedRepository get() = activity.scope.get()
    val pager: ViewPager2? get() = activity.findViewById(R.id.pager)

    /** The pager's page at [index], swiped to and resumed. */
    inline fun <reified F : Fragment> page(index: Int): F {
        until { (pager?.adapter?.itemCount ?: 0) > index }
        pager!!.setCurrentItem(index, false)
        until { shown() is F }
        return shown() as F
    }

    /** The page the pager shows: its resumed fragment. */
    fun shown(): Fragment? = activity.supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>()
        .firstOrNull()?.childFragmentManager?.fragments?.firstOrNull { it.isResumed }

    /** Moves the clocks (the main looper, the players of the pages and of [video]) until [done]. */
    fun until(video: FwPlayerView? = null, done: () -> Boolean) {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (players(activity.window.decorView) + listOfNotNull(video?.exoPlayerView?.player as ExoPlayer?))
                .forEach { shadowOf(it.playbackLooper).idle() }
            if (done()) return
            Thread.sleep(2)
        }
        error("timed out")
    }

    private fun players(view: View): List<ExoPlayer> = ((view as? PlayerView)?.player as ExoPlayer?)?.let(::listOf)
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { players(group.getChildAt(it)) } }.orEmpty()

    override fun close() {
        controller.pause().stop().destroy()
        (GlobalDiScope.modules as MutableSet<DiModule>).apply { clear(); addAll(others) }
        initialized.set(SdkStateHolder, wasInitialized)
        server.close()
    }
}

/** The texts that show on the screen. */
internal fun View.texts(): List<String> = when {
    !isShown || !getGlobalVisibleRect(Rect()) -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
