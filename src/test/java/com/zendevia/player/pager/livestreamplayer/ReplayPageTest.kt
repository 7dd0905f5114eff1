package com.zendevia.player.pager.livestreamplayer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.module
import com.zendevia.player.common.uninstall
import com.zendevia.player.pager.PagerPages
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.showroomGatewayFeatureModule
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The replay page of the stand-in server's ended cooking livestream, with its recorded pin and chat. */
@RunWith(RobolectricTestRunner::class)
class ReplayPageTest {
    // The livestream details and gateway modules, as startDi lists them.
    private val root = listOf(module(showroomGatewayFeatureModule), module(livestreamPlayerFeatureModule)).onEach(GlobalDiScope::module)
    private val pages = PagerPages(StubServer().start(), FeedResource.Channel("ch-kitchen"))
    private val cooking = pages.element(2) as Livestream
    private val page = pages.show(ReplayFragment.newInstance(pages.scope.scopeId, cooking.id), cooking)

    @After
    fun stop() {
        page.parentFragmentManager.beginTransaction().remove(page).commitNow()
        pages.close()
        root.uninstall()
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theReplayPlaysFromItsSkipShowsThePinAndChatAtTheirTimesAndASeekBackHidesThem() {
        val video = page.videoPlayerView
        val player = { video.exoPlayerView.player as ExoPlayer }
        // Starts at the replay's 25 s, past the pin (20 s) and the third message (25 s).
        pages.runUntil(video) { "Recipe in the description" in page.requireView().texts() && "Be kind in the chat" in page.requireView().texts() }
        // No access-code gateway over a livestream that needs none.
        assertTrue(player().isPlaying && player().currentPosition >= 25_000 && "Enter the access code" !in page.requireView().texts())
        assertTrue(player().currentMediaItem!!.localConfiguration!!.uri.toString().endsWith(cooking.replay!!.replayUrl))
        // The user drags the seek bar back to 10 s: before the pin and all but the first message.
        val seekBar = page.requireView().findViewById<android.widget.SeekBar>(R.id.seekbar)
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 10_000
        listener.onStopTrackingTouch(seekBar)
        pages.runUntil(video) { page.requireView().texts().none { it == "Recipe in the description" || it == "Be kind in the chat" } }
        val shown = page.requireView().texts()
        assertEquals(shown.toString(), listOf(true, false), listOf("Welcome to the kitchen!" in shown, "Hi from Lyon" in shown))
        assertTrue(player().currentPosition in 10_000..15_000)
    }
}
