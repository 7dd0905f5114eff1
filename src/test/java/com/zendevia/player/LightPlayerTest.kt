/*
 * Checks the light preview player that playerScope provides, running on Robolectric's shadow
 * MediaPlayer with media registered under a cache-folder URI. playingPlayer registers the test as
 * observer and error listener. It prepares an autoplaying playable and attaches a surface, so each
 * test begins with playback under way. Time moves only when the main looper is idled, which drives
 * both the shadow player and the progress loop. Tests cover a full play, repeat at the end, an IO
 * error, and a restart after the media server dies.
 */
package com.zendevia.player

import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.common.Playable
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.util.PercentCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * The light preview player as the SDK's scopes build it, on Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner::class)
class LightPlayerTest : PlaybackEventObserver, ErrorListener {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<PlayerEvent>()
    private val errors = mutableListOf<PlayerError>()

    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        // Progress ticks are left out so only the discrete events are compared in order.
        if (playerEvent !is PlayerEvent.OnPlaybackProgressChanged) events += playerEvent
    }
    override fun onError(error: PlayerError, playable: Playable?) { errors += error }

    @Before
    fun startProgressLoop() = restartProgressLoop()

    /** A light player from the module, playing a preview that the MediaPlayer shadow knows as media. */
    private fun playingPlayer(media: MediaInfo): LightPlayer {
        // No file exists at this path, and the shadow serves the MediaInfo registered for this
        // data source.
        val uri = Uri.fromFile(File(context.cacheDir, "preview.mp4"))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), media)
        val scope = playerScope(context, autoPlayOnComplete = true)
        // An empty qualifier with empty parameters selects the LightPlayer binding.
        return scope.provide(createKey("", LightPlayer::class.java), ParametersHolder())!!.apply {
            registerObserver(this@LightPlayerTest)
            addErrorListener(this@LightPlayerTest)
            prepare(playable(uri.toString(), autoplay = true), true)
            setDisplay(SurfaceView(context))
        }
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun previewStartsMutedAndReportsItsQuartilesAndItsEnd() {
        // A 30-second media with no preparation delay.
        val player = playingPlayer(MediaInfo(30_000, 0))
        assertTrue(player.isMuted)
        assertTrue(player.isAutoPlay)

        // 31 seconds covers the whole 30-second media plus a margin, so the end is reported.
        advance(31)

        // OnIdle comes first, no OnBuffering appears, and nothing follows OnEnded.
        assertEquals(
            listOf(
                "OnIdle", "OnPrepared", "OnStarted", "OnPlayingChanged", "OnFirstQuartile", "OnSecondQuartile", "OnThirdQuartile",
                "OnLast90PercentOfTheVideo", "OnEnded"
            ),
            events.map { it.javaClass.simpleName }
        )
        assertEquals(listOf(25, 50, 75, 90), events.filterIsInstance<PlayerEvent.OnProgress>().map {
            PercentCalculator.calculatePercentage(it.progress)
        })
        assertFalse(player.isPlaying)
    }

    @Test
    fun repeatModeOneStartsThePreviewOverAtItsEnd() {
        val player = playingPlayer(MediaInfo(2_000, 0))
        // Set after playback has started, the repeat mode still applies at the 2-second end.
        player.setRepeatMode(RepeatMode.ONE)

        // Three seconds passes the end once, so the position must be back under 2000 ms with the
        // player still playing.
        advance(3)

        assertTrue(events.any { it is PlayerEvent.OnEnded })
        assertTrue(player.isPlaying)
        assertTrue(player.currentPosition < 2_000)
    }

    @Test
    fun aMediaErrorReachesErrorListenersAndObserversWithItsMessage() {
        // The shadow raises an IO error with extra code 5 one second in, and two seconds of idling
        // deliver it.
        playingPlayer(MediaInfo(30_000, 0).apply { scheduleErrorAtOffset(1_000, MediaPlayer.MEDIA_ERROR_IO, 5) })
        advance(2)

        // The expected message joins the IO error text with its extra code, with a null third
        // argument.
        val error = PlayerError(MediaPlayer.MEDIA_ERROR_IO, "File or network related operation errors.Extra code information is: 5", null)
        assertEquals(listOf(error), errors)
        assertEquals(error, events.filterIsInstance<PlayerEvent.OnError>().single().playerError)
        // No end event follows the error within these two seconds.
        assertTrue(events.none { it is PlayerEvent.OnEnded })
    }

    @Test
    fun whenTheMediaServerDiesThePreviewIsPreparedAndStartedAgain() {
        val player = playingPlayer(MediaInfo(30_000, 0).apply { scheduleErrorAtOffset(1_000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0) })
        // The server-died error fires at one second, and the half second after it is enough to
        // prepare and start again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500))

        assertEquals(MediaPlayer.MEDIA_ERROR_SERVER_DIED, errors.single().code)
        assertEquals(2, events.count { it is PlayerEvent.OnPrepared })
        // A position inside the first second shows a restart from the beginning rather than a
        // resume at 1000 ms.
        assertTrue(player.isPlaying && player.currentPosition in 1..999)
    }
}
