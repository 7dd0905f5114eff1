/*
 * Seeking combined with registration of listeners that are notified about seeks.
 */
package com.zendevia.player.player.controller

import com.zendevia.player.listeners.SeekListener
import com.zendevia.player.player.commander.PlayerSeekCommander

interface PlayerSeekController : PlayerSeekCommander {
    fun addSeekListener(seekListener: SeekListener)
}
