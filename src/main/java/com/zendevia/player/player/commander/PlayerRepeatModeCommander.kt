/*
 * Single-method contract for setting how a player repeats playback.
 */
package com.zendevia.player.player.commander

import com.zendevia.player.common.RepeatMode

interface PlayerRepeatModeCommander {
    fun setRepeatMode(repeatMode: RepeatMode)
}
