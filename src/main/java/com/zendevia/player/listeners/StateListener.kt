/*
 * Callback that reports a player's new state together with the playable and player involved.
 */
package com.zendevia.player.listeners

import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.player.Player

interface StateListener {
    fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player)
}
