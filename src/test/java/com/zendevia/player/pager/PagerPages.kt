package com.zendevia.player.pager

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.android.exoplayer2.ui.PlayerView
import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.restartProgressLoop
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.TorbeDex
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
 * The full-screen player as a host app opens it: the SDK started by TorbeDex.init ([SdkUnderTest],
 * on a stand-in server whose data [edit] may change first), then TorbeDex.startPlayer on [feed] and
 * the PlayerActivity that it starts ([created] runs once it is created).
 */
internal class PagerPages(
    feed: FeedResource,
    player: PlayerOption.Builder.() -> Unit = {},
    edit: StubServer.() -> Unit = {},
    created: PlayerActivity.() -> Unit = {},
) : AutoCloseable {
    private val app = RuntimeEnvironment.getApplication()
    private val sdk = SdkUnderTest(StubServer().apply(edit).start())
    val server = sdk.server
    private val controller = run {
        restartProgressLoop()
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
        sdk.close()
    }
}

/** The texts that show on the screen. */
internal fun View.texts(): List<String> = when {
    !isShown || !getGlobalVisibleRect(Rect()) -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
