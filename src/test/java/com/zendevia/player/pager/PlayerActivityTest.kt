package com.zendevia.player.pager

import android.content.pm.PackageManager
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.get
import com.zendevia.player.TestPlayerView
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import com.zendevia.sdk.TorbeDex
import com.zendevia.uikit.toPlayable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** PlayerActivity as TorbeDex.startPlayer opens it on channel ch-kitchen of the stand-in server, PiP enabled, in fit mode. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val pages = PagerPages(FeedResource.Channel("ch-kitchen"), { enablePipMode(true); playerMode(PlayerMode.FIT_MODE) })
    private val activity = pages.activity

    @After
    fun stop() = pages.close()

    @Test
    fun showsTheFirstVideoGoesOnAtItsEndLoadsTheNextPageNearTheEndEntersPipAndClosesOnBack() {
        val repository = pages.repository
        val first = pages.page<VideoPlayerFragment>(0)
        assertEquals(repository.feedElements.value[0].id, first.feedElement.id)
        assertEquals(3, repository.feedElements.value.size)

        // At the video's end the pager goes to the next page (autoplay on complete).
        pages.until { (pages.shown() as? VideoPlayerFragment)?.feedElement == repository.feedElements.value[1] }

        // Swiping to the livestream, the last of the feed's first page, opens its live page and loads the next page.
        pages.pager!!.setCurrentItem(2, false)
        pages.until { pages.shown() is LiveFragment && repository.feedElements.value.size == 4 }
        pages.until { pages.pager!!.adapter!!.itemCount == 4 }
        assertEquals(2, repository.currentFeedElementIndex.value)

        // PiP from the host (TorbeDex.enterPip) reaches the activity, and its PiP mode reaches the SDK and
        // the visible page, whose fit layout (clipped to its outline) turns full bleed.
        val live = pages.shown() as LiveFragment
        assertTrue(live.binding.container.clipToOutline)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        var entered: Any? = null
        TorbeDex.enterPip({ entered = it }, { entered = it })
        pages.until { entered == false && activity.isInPictureInPictureMode }
        activity.onPictureInPictureModeChanged(true, null)
        assertTrue(TorbeDex.isInPip())
        assertFalse(live.binding.container.clipToOutline)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesAndTheInlinePlayerTakesThePositionBack() {
        val orchestrator = activity.scope.get<PlayerOrchestrator>()
        // As a story block does before it opens the player over its inline one.
        orchestrator.reSyncRequiresOnClose()
        val page = pages.page<VideoPlayerFragment>(0)
        pages.until { page.player.currentPosition >= 2000 }
        activity.onBackPressed()
        val closedAt = page.player.currentPosition
        assertTrue(activity.isFinishing)
        val view = TestPlayerView(activity)
        val inline = orchestrator.getNewRegularPlayer(page.feedElement.id, view).apply { prepare(page.feedElement.toPlayable(), true) }
        pages.until(view) { inline.isPlaying }
        assertTrue("${inline.currentPosition} < $closedAt", inline.currentPosition >= closedAt)
    }
}
