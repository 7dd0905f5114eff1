package com.zendevia.player.common

/**
 * Playback position of the current playable, in milliseconds: [max] is its duration, [current]
 * the position and [buffer] how far it is buffered.
 */
data class Progress(
    val duration: Long,
    val currentPosition: Long,
    val bufferedPosition: Long
) {
    val max: Long get() = duration
    val current: Long get() = currentPosition
    val buffer: Long get() = bufferedPosition
}
