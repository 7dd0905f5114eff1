/*
 * Contract to silence a player's sound or restore it.
 */
package com.zendevia.player.player.controller

interface PlayerMuteController {
    fun mute()
    fun unmute()
}
