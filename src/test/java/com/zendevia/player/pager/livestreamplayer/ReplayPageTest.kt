package com.zendevia.player.pager.livestreamplayer

import androidx.recyclerview.widget.RecyclerView
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.player.pager.PagerPages
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.player.pager.texts
import com.zendevia.sdk.TorbeDex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The replay page of the stand-in server's cooking livestream, ended with its recording, with its recorded pin, chat and highlight. */
@RunWith(RobolectricTestRunner::class)
class ReplayPageTest {
    private val hydrated = mutableListOf<String>()
    private val pages = PagerPages(FeedResource.Channel("ch-kitchen"), edit = {
        data.obj("livestreams").getAsJsonArray("live_streams")[0].asJsonObject.addProperty("status", "replay")
    }, created = {
        TorbeDex.shopping.setOnProductHydrationListener { products, hydrator, _ ->
            hydrated += products.map { it.internalId }
            hydrator.completeHydration()
        }
    })

    @After
    fun stop() = pages.close()

    @Test
    fun theReplayPlaysFromItsSkipShowsThePinChatAndHighlightAtTheirTimesAndASeekBackHidesThem() {
        val page = pages.page<ReplayFragment>(2)
        val cooking = pages.repository.feedElements.value[2] as Livestream
        val video = page.videoPlayerView
        val player = { video.exoPlayerView.player as ExoPlayer }
        // Starts at the replay's 25 s, past the pin (20 s) and the third message (25 s).
        pages.until { "Recipe in the description" in page.requireView().texts() && "Be kind in the chat" in page.requireView().texts() }
        // No access-code gateway over a livestream that needs none.
        assertTrue(player().isPlaying && player().currentPosition >= 25_000 && "Enter the access code" !in page.requireView().texts())
        assertTrue(player().currentMediaItem!!.localConfiguration!!.uri.toString().endsWith(cooking.replay!!.replayUrl))
        // The host is asked to hydrate the replay's product, whose recorded highlight shows from 30 s.
        assertEquals(listOf("prod-pan"), hydrated)
        val strip = page.requireView().findViewById<RecyclerView>(R.id.highlightProductsView)
        pages.until { strip.isShown && strip.childCount == 1 }
        assertTrue(player().currentPosition >= 30_000)
        // The user drags the seek bar back to 10 s: before the pin and all but the first message.
        val seekBar = page.requireView().findViewById<android.widget.SeekBar>(R.id.seekbar)
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 10_000
        listener.onStopTrackingTouch(seekBar)
        pages.until { page.requireView().texts().none { it == "Recipe in the description" || it == "Be kind in the chat" } }
        val shown = page.requireView().texts()
        assertEquals(shown.toString(), listOf(true, false), listOf("Welcome to the kitchen!" in shown, "Hi from Lyon" in shown))
        assertTrue(player().currentPosition in 10_000..15_000)
    }
}
