/*
 * FwStoryBlockView is the content view of a PageActivity, and the SDK is started with
 * muteOnLaunch. init sets the load and error listeners before calling the view's init. runUntil
 * moves the main looper and the playback looper of the resumed page's ExoPlayer until a condition
 * holds, and page() finds that resumed VideoPlayerFragment. The tests cover inline playback, pause
 * and play, pausing when the view leaves the window, the hand-off to a full-screen PlayerActivity
 * over the view's scope, and the error for a channel the server does not know.
 */
package com.zendevia.storyblock

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.feed.FeedResource
import com.zendevia.error.FwError
import com.zendevia.error.storyblock.StoryBlockError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.pager.livestreamplayer.PageActivity
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.viewOptions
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

/** FwStoryBlockView in a host activity, on a feed of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FwStoryBlockViewTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Starts the SDK with muteOnLaunch(true).
     */
    private val sdk = SdkUnderTest { muteOnLaunch(true) }
    private val activity = Robolectric.buildActivity(PageActivity::class.java, Intent()).setup().get()
    /**
     * Set as the activity's content so that it has a parent the test can remove it from and add it
     * back to.
     */
    private val view = FwStoryBlockView(activity).also { activity.setContentView(it) }
    /**
     * Load states in the order the listener receives them.
     */
    private val states = mutableListOf<FeedLoadState>()
    private val errors = mutableListOf<FwError>()

    @After
    fun stop() {
        view.destroy()
        sdk.close()
    }

    private fun init(feed: FeedResource) {
        // As the bridge's StoryBlockFragment: listeners first, then init.
        view.setFeedLoadListener { states += it }
        view.setOnErrorListener { errors += it }
        view.init(activity.supportFragmentManager, activity, viewOptions { baseOptions { feedResource(feed) } }, true)
    }

    /** The page the story block's pager shows. */
    private fun page() = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().firstOrNull { it.isResumed }

    /** Moves the clocks (main looper and the page's player) until [done]. */
    private fun runUntil(done: () -> Boolean) {
        // At most 2,000 rounds of 50 ms of looper time, 100 s in all, with done checked after each
        // round; when done never holds, it throws "timed out".
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (page()?.videoPlayerView?.exoPlayerView?.player as ExoPlayer?)?.let { shadowOf(it.playbackLooper).idle() }
            if (done()) return
            Thread.sleep(2)
        }
        error("timed out")
    }

    /**
     * False when there is no resumed page or no player.
     */
    private fun playing() = page()?.player?.isPlaying == true

    @Test
    fun playsTheFirstVideoInlinePausesResumesAndOpensFullscreen() {
        init(FeedResource.Channel("ch-kitchen"))
        runUntil { playing() }
        // Exactly Loading then FeedLoaded, with no repeated state.
        assertEquals(listOf(FeedLoadState.Loading, FeedLoadState.FeedLoaded), states)
        // The resumed page shows the first element of the feed in the view's own scope.
        assertEquals(view.scope.get<FeedRepository>().feedElements.value[0].id, page()!!.feedElement.id)

        view.pause()
        runUntil { !playing() }
        view.play()
        runUntil { playing() }
        // Out of the window (pauseWhenNotVisible) pauses; back in plays again.
        val parent = view.parent as ViewGroup
        // Removing the view from its parent takes it out of the window.
        parent.removeView(view)
        runUntil { !playing() }
        parent.addView(view)
        runUntil { playing() }

        // openFullscreen starts PlayerActivity through the host activity, with the view's scopeId
        // and the STORY_BLOCK entry point as extras.
        view.openFullscreen()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        assertEquals(view.scope.scopeId, started.getStringExtra("DI_PARENT_SCOPE_ID_ARG"))
        assertEquals(PlayerActivity.EntryPoint.STORY_BLOCK, started.getSerializableExtra("entry_point_arg"))
        // The full-screen player over the story block's scope shows the video the story block plays.
        val fullscreen = Robolectric.buildActivity(PlayerActivity::class.java, started).setup().get()
        val pager = fullscreen.supportFragmentManager.fragments.filterIsInstance<PlayerPagerFragment>()
        // The pager fragment list is read once; the wait holds until one of its children is a
        // resumed VideoPlayerFragment.
        runUntil { pager.singleOrNull()?.childFragmentManager?.fragments?.any { it is VideoPlayerFragment && it.isResumed } == true }
        val shown = pager.single().childFragmentManager.fragments.first { it is VideoPlayerFragment && it.isResumed }
        // The full-screen player and the story block show the same feed element.
        assertEquals(page()!!.feedElement.id, (shown as VideoPlayerFragment).feedElement.id)
    }

    @Test
    fun anUnknownFeedGivesTheLoadingErrorToTheErrorListener() {
        init(FeedResource.Channel("ch-unknown"))
        // Waits for the error instead of a playing page.
        runUntil { errors.isNotEmpty() }
        assertTrue(errors.single() is StoryBlockError.LoadingFailed)
        // Only Loading arrives; a failed load brings no FeedLoaded.
        assertEquals(listOf(FeedLoadState.Loading), states)
        // No page is created when the feed fails to load.
        assertTrue(page() == null)
    }
}
