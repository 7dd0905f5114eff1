package com.zendevia.player.listeners

import com.zendevia.player.common.Playable
import com.zendevia.player.errors.PlayerError

interface ErrorListener {
    /**
     * playable is the one that was current when the error happened, if any.
     */
    fun onError(error: PlayerError, playable: Playable?)
}
