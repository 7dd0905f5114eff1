/*
 * Callback contract for receiving PlayerEvent notifications from a playback lifecycle.
 */
package com.zendevia.player.lifecycle

interface PlaybackEventObserver {
    fun onPlayerEvent(playerEvent: PlayerEvent)
}
