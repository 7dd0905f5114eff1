/*
 * Holds overlay visibility; a state built without arguments hides the paused container.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation

data class PausedUiState(
    val isPausedVisible: Boolean = false,
)
