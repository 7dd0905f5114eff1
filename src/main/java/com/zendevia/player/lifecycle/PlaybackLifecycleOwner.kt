/*
 * Lets observers subscribe to and unsubscribe from playback events.
 */
package com.zendevia.player.lifecycle

interface PlaybackLifecycleOwner {
    fun registerObserver(observer: PlaybackEventObserver)

    fun deregisterObserver(observer: PlaybackEventObserver)
}
