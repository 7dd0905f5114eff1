package com.zendevia.player.player.observable

import com.zendevia.player.listeners.SubtitleListener

/**
 * Registers listeners of the player's subtitle text; the player holds them weakly.
 */
interface PlayerSubtitleObservable {
    fun addOnSubtitleChangedListener(subtitleListener: SubtitleListener)
}
