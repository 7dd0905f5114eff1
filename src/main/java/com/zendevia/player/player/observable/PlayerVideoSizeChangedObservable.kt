package com.zendevia.player.player.observable

import com.zendevia.player.listeners.VideoSizeChangedListener

/**
 * Registers listeners of the player's video size; the player holds them weakly.
 */
interface PlayerVideoSizeChangedObservable {
    fun addVideoSizeChangedListener(videoSizeChangedListener: VideoSizeChangedListener)
}
