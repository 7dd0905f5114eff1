/*
 * Volume control layered on mute; listeners registered here follow volume changes.
 */
package com.zendevia.player.player.controller

import com.zendevia.player.listeners.VolumeListener

interface PlayerVolumeController : PlayerMuteController {
    /**
     * value goes from 0 (muted) to 1.
     */
    fun setVolume(value: Float)
    fun addOnVolumeListener(volumeListener: VolumeListener)
}
