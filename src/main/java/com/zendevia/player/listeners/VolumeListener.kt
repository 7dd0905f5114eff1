package com.zendevia.player.listeners

interface VolumeListener {
    /**
     * volume goes from 0 (muted) to 1.
     */
    fun onVolumeChanged(volume: Float)
}
