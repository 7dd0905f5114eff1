/*
 * Single-method contract for jumping playback to a position in milliseconds.
 */
package com.zendevia.player.player.commander

interface PlayerSeekCommander {
    fun seekTo(positionInMillis: Long)
}
