package com.zendevia.player.lifecycle

/**
 * Receives player events from a PlaybackLifecycleOwner once registered there.
 */
internal interface PlaybackEventObserver {
    fun onPlayerEvent(playerEvent: PlayerEvent)
}
