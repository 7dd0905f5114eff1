/*
 * Callback for mute state changes, optionally naming the affected player.
 */
package com.zendevia.player.listeners

import com.zendevia.player.player.Player

interface MuteListener {
    fun onMuteChanged(isMuted: Boolean, player: Player? = null)
}
