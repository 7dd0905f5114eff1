package com.zendevia.player.player

import com.zendevia.player.common.Playable
import com.zendevia.player.lifecycle.PlaybackLifecycleOwner
import com.zendevia.player.listeners.MuteListener
import com.zendevia.player.player.commander.PlayerRepeatModeCommander
import com.zendevia.player.player.controller.PlayerMuteController
import com.zendevia.player.player.controller.PlayerPlaybackController
import com.zendevia.player.player.observable.PlayerErrorObservable
import com.zendevia.player.player.observable.PlayerProgressObservable

/**
 * What every player offers, the full [Player] as well as the [LightPlayer]: playback of one
 * playable at a time, mute, repeat mode, and the listeners and observers of its state.
 */
interface BasicPlayer : PlaybackLifecycleOwner, PlayerPlaybackController, PlayerMuteController,
    PlayerErrorObservable, PlayerProgressObservable, PlayerRepeatModeCommander {

    /** Position in the current playable, in milliseconds. */
    val currentPosition: Long
    val currentPlayable: Playable?
    /** Whether the current playable is an autoplay preview. */
    val isAutoPlay: Boolean
    val isPlaying: Boolean
    val isMuted: Boolean

    /**
     * Loads playable in place of the current one; with autoPlay it starts once it is ready.
     */
    fun prepare(playable: Playable, autoPlay: Boolean = false)
    fun play()
    fun pause()
    fun stop()
    fun release()
    fun resume()
    fun addOnMuteListener(muteListener: MuteListener)
}
