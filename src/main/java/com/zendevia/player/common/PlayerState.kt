/*
 * Closed set of player states; Playing and Paused carry the current position, Ended carries its
 * repeat mode.
 */
package com.zendevia.player.common

sealed interface PlayerState {
    object Ready : PlayerState

    object Prepared : PlayerState

    data class Playing(val currentPosition: Long) : PlayerState

    data class Paused(val currentPosition: Long) : PlayerState

    object Buffering : PlayerState

    data class Ended(val repeatMode: RepeatMode) : PlayerState

    object Idle : PlayerState
}
