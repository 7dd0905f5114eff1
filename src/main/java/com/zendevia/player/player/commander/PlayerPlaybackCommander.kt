/*
 * Declares playback lifecycle commands: preparing a playable with optional auto-play, play, pause,
 * resume, toggle, stop, release and a playing check.
 */
package com.zendevia.player.player.commander

import com.zendevia.player.common.Playable

internal interface PlayerPlaybackCommander {
    fun prepare(playable: Playable, autoPlay: Boolean = false)
    fun play()
    fun pause()
    fun stop()
    fun release()
    fun isPlaying(): Boolean
    fun resume()
    fun playPause()
}
