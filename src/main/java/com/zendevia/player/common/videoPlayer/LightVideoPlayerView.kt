/*
 * Wraps a SurfaceView around a LightPlayer so the player renders video into it, forwards playback
 * commands to that player, and turns its state changes and lifecycle events into callbacks and
 * tracking. init must run first. It binds the DI scope that the lazy eventTracker and playerLogger
 * resolve from, registers this view as the player's state listener and event observer, and
 * attaches the surface. Before init, while player is null, every command is a no-op and isPlaying
 * reports false. release frees the player and then unbinds the scope.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.commander.PlayerPlaybackCommander
import com.zendevia.player.player.observable.PlayerErrorObservable

internal class LightVideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), PlayerPlaybackCommander, StateListener, PlayerErrorObservable,
    ScopeComponent, PlaybackEventObserver,
    SurfaceHolder.Callback {

    override val scope: DiScope = EmptyScope()

    // Resolved lazily from the DI scope bound in init()
    private val eventTracker: EventTracker by SynchronizedLazyImpl({
        // The lookup runs on first access, so a missing binding shows up as an
        // IllegalStateException at the first track or log call, not when the view is constructed.
        val key = createKey("", EventTracker::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder()) as EventTracker?) {
            "No value found for type ${EventTracker::class.java}"
        }
    }, null)
    private val playerLogger: PlayerLogger by SynchronizedLazyImpl({
        val key = createKey("", PlayerLogger::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder()) as PlayerLogger?) {
            "No value found for type ${PlayerLogger::class.java}"
        }
    }, null)
    private var player: LightPlayer? = null
    private var onPlaybackEnded: (Playable) -> Unit = {}
    private var onPlayerStatusChanges: (Playable, Boolean) -> Unit = { _, _ -> }
    /**
     * This class only assigns it here, so it stays NONE and each Ended state reaches
     * onPlaybackEnded. It is separate from the repeat mode set on the player in setPlayerInstance.
     */
    private var repeatMode: RepeatMode = RepeatMode.NONE

    /**
     * Called as the player's StateListener. States other than Ended and Playing are ignored.
     */
    override fun onPlayerEvent(playerState: PlayerState, playable: Playable, player: Player) {
        if (playerState is PlayerState.Ended) {
            if (repeatMode == RepeatMode.NONE) {
                onPlaybackEnded.invoke(playable)
            }
        }
        if (playerState is PlayerState.Playing) {
            onPlayerStatusChanges.invoke(playable, true)
        }
    }

    /**
     * Called as the registered observer. Events that toTrackingEvent maps to null are not tracked.
     */
    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        playerEvent.toTrackingEvent()?.run {
            eventTracker.track(this)
        }
    }

    override fun addErrorListener(errorListener: ErrorListener) {
        // Before init, player is still null, so the listener is dropped without any error.
        player?.addErrorListener(errorListener)
    }

    private fun setPlayerInstance(player: LightPlayer) {
        player.setRepeatMode(RepeatMode.ONE)
        player.addPlayerStateListener(this)
        player.registerObserver(this)
        this.player = player
    }

    fun init(scopeId: String, player: LightPlayer) {
        // Binding comes first so the lazy dependencies can resolve once callbacks start arriving
        // from the player registered next.
        bindDi(scopeId)
        setPlayerInstance(player)
        holder.addCallback(this)
        player.setDisplay(this)
    }

    override fun isPlaying(): Boolean = player?.isPlaying ?: false

    override fun pause() {
        player?.pause()
    }

    override fun play() {
        player?.play()
    }

    override fun playPause() {
        player?.playPause()
    }

    override fun prepare(playable: Playable, playWhenReady: Boolean) {
        player?.prepare(playable, playWhenReady)
    }

    override fun release() {
        player?.release()
        unbindDi()
    }

    override fun resume() {
        player?.resume()
    }

    override fun stop() {
        player?.stop()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Re-attaching here keeps the player drawing to the surface after it is recreated or
        // resized.
        player?.setDisplay(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setDisplay(this)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // This only logs, and the display is not detached from the player here.
        playerLogger.d {
            "Display destroyed in light player"
        }
    }
}
