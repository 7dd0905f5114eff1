package com.zendevia.player.player.controller

import com.zendevia.player.player.observable.PlayerPlaybackObservable

/**
 * What a play/pause button needs: a toggle and the player's state changes.
 */
interface PlayerPlaybackController : PlayerPlaybackObservable {
    fun playPause()
}
