/*
 * Builds a player scope with playerPageScope on a real activity, then takes the orchestrator and
 * the shared view model from that scope. The tests play a short local audio file through regular
 * players. runUntil advances the main looper in 50 ms steps and idles the playback looper of every
 * player made so far, so playback moves on under Robolectric. The tests check that the newest
 * player becomes currentPlayer and hands its position back on close, that lifecycle events reach a
 * bus subscriber, and that close and next clicks become actions and a watch hit. After each test
 * the scope is unbound and the SDK closed.
 */
package com.zendevia.player.common

import android.app.Activity
import android.os.Looper
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.bus.FwBusFactory
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.TestPlayerView
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.muLawWav
import com.zendevia.player.playable
import com.zendevia.sdk.SdkUnderTest
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The orchestrator and the shared view model of a player scope, built as the SDK builds it: the player,
 * tracking, error, story-block and common modules, the orchestrator as playerOrchestratorScopedModule
 * makes it, PiP in the global scope; tracking against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerOrchestratorTest {
    // Its videos are files, which the cache's HTTP source doesn't read.
    private val sdk = SdkUnderTest { muteOnLaunch(true); enableCache(false) }
    private val server = sdk.server
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val views = mutableListOf<TestPlayerView>()
    private val video = File(activity.cacheDir, "v1.wav").apply { writeBytes(muLawWav(20)) }
        .let { playable(it.toURI().toString(), id = "v1") }

    /**
     * Built after sdk, since playerPageScope needs a started SDK.
     */
    private val scope = playerPageScope(activity)
    /**
     * Both use an empty qualifier; !! makes construction fail if the scope has no binding for the
     * type.
     */
    private val orchestrator = scope.provide(createKey("", PlayerOrchestrator::class.java), ParametersHolder())!!
    private val sharedViewModel = scope.provide(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!

    @After
    fun stop() {
        // The scope is unbound from the global scope before the SDK closes.
        GlobalDiScope.unbindScope(scope.scopeId)
        sdk.close()
    }

    /**
     * Each view is recorded in views so runUntil can reach that player's ExoPlayer and idle its
     * playback looper.
     */
    private fun player(): Pair<com.zendevia.player.player.Player, TestPlayerView> {
        val view = TestPlayerView(activity).also { views += it }
        return orchestrator.getNewRegularPlayer("v1", view).apply { prepare(video, true) } to view
    }

    /**
     * Checks done before each step: up to 5000 steps of 50 ms, about 250 s of simulated time,
     * before failing. A condition that already holds returns without moving any clock.
     */
    private fun runUntil(done: () -> Boolean) {
        repeat(5000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // ExoPlayer runs playback on its own looper, which the main looper's idling does not
            // advance.
            views.forEach { shadowOf((it.exoPlayerView.player as ExoPlayer).playbackLooper).idle() }
        }
        error("timed out")
    }

    @Test
    fun theFullScreenPlayerTakesOverTheContentAndHandsItsPositionBackOnClose() {
        val (inline, _) = player()
        runUntil { inline.currentPosition >= 2000 }
        assertSame(inline, orchestrator.currentPlayer)
        inline.pause()
        runUntil { !inline.isPlaying }
        val pausedAt = inline.currentPosition

        // The story block opens its full-screen player on the same content.
        orchestrator.reSyncRequiresOnClose()
        val (fullScreen, _) = player()
        runUntil { fullScreen.isPlaying }
        // >= because the full-screen player may already have moved past the paused position when
        // it reports playing.
        assertTrue(fullScreen.currentPosition >= pausedAt)
        assertSame(fullScreen, orchestrator.currentPlayer)
        runUntil { fullScreen.currentPosition >= pausedAt + 3000 }

        sharedViewModel.onEvent(UiEvent.OnCloseClicked)
        // Read right after the close event, so the inline player must resume at or after this
        // point.
        val closedAt = fullScreen.currentPosition
        inline.play()
        runUntil { inline.isPlaying }
        assertTrue(inline.currentPosition >= closedAt)
        assertSame(inline, orchestrator.currentPlayer)
    }

    /**
     * Registered on the read-only bus; the annotated method receives lifecycle events, and
     * received keeps them in arrival order.
     */
    class HostSubscriber {
        val received = mutableListOf<PlayerLifecycleAnalyticsEvent>()

        @FwAnalyticCallable
        fun onPlayerEvent(event: PlayerLifecycleAnalyticsEvent) {
            received += event
        }
    }

    @Test
    fun playerEventsReachTheHostAsAnalyticsEventsOfTheEmbedAndFeed() {
        val host = HostSubscriber().also(FwBusFactory.createReadOnly()::register)
        // Unregistering in finally keeps a timed-out test from leaving the subscriber on the bus.
        try {
            player()
            runUntil { host.received.any { it is PlayerLifecycleAnalyticsEvent.OnStarted } }
        } finally {
            FwBusFactory.createReadOnly().unregister(host)
        }
        val started = host.received.first { it is PlayerLifecycleAnalyticsEvent.OnStarted }
        assertEquals(listOf("v1", "embed-1", "channel", "ch-1"), started.videoInfo!!.run { listOf(id, embedInstanceId, feedType, channelId) })
        // OnPrepared arrives before OnStarted.
        assertTrue(host.received.first() is PlayerLifecycleAnalyticsEvent.OnPrepared)
    }

    @Test
    fun closeAndNextBecomeTheirActionsAndNextTracksTheVideoAsWatched() {
        val actions = mutableListOf<Action>()
        // Started before the events so the Unconfined collector records both actions in order.
        val job = collect(sharedViewModel.actionFlow, actions)

        sharedViewModel.onEvent(UiEvent.OnCloseClicked)
        sharedViewModel.onEvent(UiEvent.OnNextClicked(video, playId = "play-1"))
        // Idling the main looper lets work posted by onEvent run, including the tracking call.
        shadowOf(Looper.getMainLooper()).idle()
        job.cancel()

        assertEquals(listOf(Action.Close, Action.GotoNext), actions)
        // single() fails on zero or several watch hits, so exactly one is required.
        val watched = JSONObject(server.tracking.awaitHits("/trk/engagement:watch_video").single().query.getValue("event_properties"))
        assertEquals("play-1" to "embed-1", watched.getString("video_play_id") to watched.getString("embed_instance_id"))
    }
}
