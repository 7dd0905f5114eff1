/*
 * Runs the ExoPlayer-based Player that playerScope builds under the regular qualifier, playing
 * silent WAV files written to the cache folder. The test class registers itself as every observer
 * and listener. It collects events, states, progress, seeks, errors and mute changes into lists
 * that the assertions compare. runUntil advances the main looper in fixed steps, drains
 * ExoPlayer's playback looper and sleeps briefly, until a condition holds or 5000 steps pass.
 * Tests cover event order through a full play, play and pause, seek and repeat, quartiles around a
 * seek, mute, cache folder sharing and a missing file.
 */
package com.zendevia.player

import android.app.Activity
import android.os.Looper
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.android.exoplayer2.PlaybackException
import com.zendevia.android.exoplayer2.ui.PlayerView
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.MuteListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.SeekListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import com.zendevia.player.player.util.PercentCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Minimal FwPlayerView: it supplies a plain PlayerView for the engine and ignores layout state
 * changes.
 */
class TestPlayerView(activity: Activity) : FwPlayerView(activity) {
    override val exoPlayerView = PlayerView(activity)
    override fun onPlayerLayoutStateReevaluated(state: VideoPlayerLayoutState) {}
}

/**
 * The ExoPlayer engine as the SDK's scopes build it (PlayerCoreScopedModuleInit), playing WAV files the
 * tests write. Time moves in Robolectric's clock; each step lets ExoPlayer's playback thread catch up.
 */
@RunWith(RobolectricTestRunner::class)
class ExoPlayerEngineTest : PlaybackEventObserver, StateListener, ProgressListener, SeekListener, ErrorListener, MuteListener {
    /**
     * setup takes the activity through creation, giving the view a context and the WAV files a
     * cache folder.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = TestPlayerView(activity)
    private val events = mutableListOf<PlayerEvent>()
    private val states = mutableListOf<PlayerState>()
    private val progresses = mutableListOf<Progress>()
    private val seeks = mutableListOf<Long>()
    private val errors = mutableListOf<PlayerError>()
    private val mutes = mutableListOf<Boolean>()

    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        // Progress ticks are left out so the list holds only discrete events, whose order can be
        // asserted exactly.
        if (playerEvent !is PlayerEvent.OnPlaybackProgressChanged) events += playerEvent
    }
    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) { states += state }
    override fun onProgressChanged(progress: Progress) { progresses += progress }
    override fun onPositionDiscontinuity(positionInMillis: Long) { seeks += positionInMillis }
    override fun onError(error: PlayerError, playable: Playable?) { errors += error }
    override fun onMuteChanged(isMuted: Boolean, player: Player?) { mutes += isMuted }

    /**
     * The qualifier string picks the regular ExoPlayer binding, and the view is passed as its DI
     * parameter. autoPlayOnComplete sets the scope value that the repeat test depends on.
     */
    private fun player(autoPlayOnComplete: Boolean): Player {
        val key = createKey("REGULAR_EXO_PLAYER_QUALIFIER", Player::class.java)
        // The !! fails the test at once if the scope returns no player for this key.
        return playerScope(activity, autoPlayOnComplete).provide(key, parametersOf(DiParameter(view)))!!.also {
            it.registerObserver(this)
            it.addPlayerStateListener(this)
            it.addProgressListener(this)
            it.addSeekListener(this)
            it.addErrorListener(this)
            it.addOnMuteListener(this)
        }
    }

    /**
     * The file is named by its length in seconds, so a second call with the same length writes
     * over the same file.
     */
    private fun wavPlayable(seconds: Int) =
        playable(File(activity.cacheDir, "$seconds.wav").apply { writeBytes(muLawWav(seconds)) }.toURI().toString())

    /**
     * Runs before every test, so each test starts with a fresh progress loop that holds no
     * players.
     */
    @Before
    fun startProgressLoop() = restartProgressLoop()

    /**
     * Moves time in whole 50 ms steps, and any remainder under 50 is dropped. For 1000 ms, steps
     * starts at 20 and reaches zero on the 21st check, so exactly 20 steps run.
     */
    private fun advance(ms: Long) {
        var steps = ms / 50
        runUntil { steps-- == 0L }
    }

    private fun runUntil(stepMs: Long = 50, done: () -> Boolean) {
        val playbackLooper = (view.exoPlayerView.player as ExoPlayer).playbackLooper
        // Caps the wait at 5000 steps: 250 simulated seconds at the default 50 ms.
        repeat(5000) {
            if (done()) return
            // The main clock moves first so its timers fire, then the playback thread's queued
            // work runs, then whatever that posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            shadowOf(playbackLooper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            // ExoPlayer's loader reads the file on a thread of its own.
            Thread.sleep(1)
        }
        error("Player did not get there: " + events.map { it.javaClass.simpleName } + states)
    }

    @Test
    fun playerFromTheModulePlaysThroughAndReportsItsEventsInOrder() {
        val player = player(autoPlayOnComplete = true)

        player.prepare(wavPlayable(30), true)
        runUntil { states.lastOrNull() is PlayerState.Ended }

        // OnPlayingChanged appears twice: once as playback starts and once after OnEnded as it
        // stops.
        assertEquals(
            listOf(
                "OnPrepared", "OnBuffering", "OnStarted", "OnPlayingChanged", "OnFirstQuartile", "OnSecondQuartile",
                "OnThirdQuartile", "OnLast90PercentOfTheVideo", "OnEnded", "OnPlayingChanged"
            ),
            events.map { it.javaClass.simpleName }
        )
        // Each quartile event's progress converts to a whole percent: 25, 50 and 75, then 90 for
        // the last stretch.
        assertEquals(listOf(25, 50, 75, 90), events.filterIsInstance<PlayerEvent.OnProgress>().map {
            PercentCalculator.calculatePercentage(it.progress)
        })
        // Buffering is reported before Prepared here, Playing carries 0, and the end carries
        // RepeatMode.NONE because this player does not repeat.
        assertEquals(
            listOf(PlayerState.Buffering, PlayerState.Prepared, PlayerState.Ready, PlayerState.Playing(0),
                PlayerState.Ended(RepeatMode.NONE)),
            states
        )
        // The 30-second file gives a max of 30000 ms, and the reported positions must never go
        // backwards.
        assertEquals(30_000L, progresses.last().max)
        assertEquals(progresses.map { it.current }.sorted(), progresses.map { it.current })
        assertFalse(player.isPlaying)
    }

    @Test
    fun playPauseSeekAndRepeatModeDriveThePlayer() {
        val player = player(autoPlayOnComplete = false)
        player.prepare(wavPlayable(4), false)
        runUntil { states.lastOrNull() == PlayerState.Ready }
        assertFalse(player.isPlaying)

        player.play()
        // Larger steps reach one second of play in fewer iterations.
        runUntil(stepMs = 500) { player.currentPosition >= 1000 }
        player.pause()
        advance(500)
        // Read after half a second of settling, so a further second with no change shows that
        // playback has stopped.
        val pausedAt = player.currentPosition
        advance(1000)
        assertEquals(pausedAt, player.currentPosition)
        assertTrue(states.last() is PlayerState.Paused)

        // A second start of the same playable is no new start event.
        player.playPause()
        // Seeks to 3000 ms, one second before the end of the 4-second file.
        player.seekTo(3000)
        // Waits until the seek listener has fired and playback has resumed.
        runUntil { seeks.isNotEmpty() && player.isPlaying }
        assertEquals(listOf(3000L), seeks)
        assertEquals(1, events.count { it is PlayerEvent.OnStarted })
        assertTrue(events.any { it is PlayerEvent.OnSeek && it.progress.current == 3000L })

        // Without auto play on complete the factory repeats the playable.
        runUntil { events.any { it is PlayerEvent.OnRepeat } }
        // The latest Ended state carries RepeatMode.ONE, and the player keeps playing its next
        // round.
        assertEquals(PlayerState.Ended(RepeatMode.ONE), states.last { it is PlayerState.Ended })
        assertTrue(player.isPlaying)

        player.setRepeatMode(RepeatMode.NONE)
        // With repeat off, the next end stops playback. The 500 ms steps cover a 4-second round
        // quickly.
        runUntil(stepMs = 500) { states.last() == PlayerState.Ended(RepeatMode.NONE) }
        assertFalse(player.isPlaying)
    }

    @Test
    fun aShortMediaReportsItsFirstQuartileOnceAndASeekDoesNotReportTheQuartilesItJumpsOver() {
        val player = player(autoPlayOnComplete = true)
        // Returns the names of the quartile events seen so far, in order.
        fun quartiles() = events.filterIsInstance<PlayerEvent.OnProgress>().map { it.javaClass.simpleName }

        // 3 s: the 200 ms progress ticks step over the exact 25 percent (750 ms).
        player.prepare(wavPlayable(3), true)
        // By 1200 ms only the first quartile mark, at 750 ms, has been passed. The second falls at
        // 1500 ms.
        runUntil { player.currentPosition >= 1200 }
        assertEquals(listOf("OnFirstQuartile"), quartiles())

        // From about 40 to 83 percent: the second and third quartiles are jumped over, the last 90 is played.
        player.seekTo(2500)
        // Playing on from 2500 ms crosses the 90 percent mark, at 2700 ms, before the end.
        runUntil { states.lastOrNull() is PlayerState.Ended }
        assertEquals(listOf("OnFirstQuartile", "OnLast90PercentOfTheVideo"), quartiles())
    }

    @Test
    fun aVolumeSetAfterMuteTellsMuteListenersTheSoundIsBack() {
        val player = player(autoPlayOnComplete = true)
        // Mute reports true, and a nonzero volume afterwards reports false, so exactly two changes
        // are seen.
        player.mute()
        player.setVolume(0.5f)
        assertEquals(listOf(true, false), mutes)
    }

    @Test
    fun playersBuiltOneAfterAnotherShareOneCacheFolder() {
        // Records the cache entries that exist before any player, so only entries the players add
        // are counted.
        val before = activity.cacheDir.list().orEmpty().toSet()
        player(autoPlayOnComplete = true)
        player(autoPlayOnComplete = false)
        // Two players may add at most one new entry, so the second reuses the first player's cache
        // folder.
        assertTrue(activity.cacheDir.list().orEmpty().toSet().minus(before).size <= 1)
    }

    @Test
    fun aMissingFileReachesErrorListenersAndObservers() {
        val player = player(autoPlayOnComplete = true)

        // This file is never written, so preparing it fails with ExoPlayer's file-not-found code.
        player.prepare(playable(File(activity.cacheDir, "missing.wav").toURI().toString()), true)
        runUntil { errors.isNotEmpty() }

        assertEquals(PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND, errors.single().code)
        // An equal error reaches both paths: the error listener and the observer's OnError event.
        assertEquals(errors.single(), events.filterIsInstance<PlayerEvent.OnError>().single().playerError)
        assertFalse(player.isPlaying)
    }
}
