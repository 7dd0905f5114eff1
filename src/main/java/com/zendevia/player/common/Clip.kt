package com.zendevia.player.common

import java.io.Serializable

/**
 * Clip object.
 *
 * @property startPositionInMillis start position of playback in video/livestream.
 */
data class Clip internal constructor(
    val startPositionInMillis: Long,
    val endPositionInMillis: Long
) : Serializable {
    /**
     * Fixed serialVersionUID keeps serialized clips readable after class changes.
     */
    internal companion object {
        const val serialVersionUID = 1L

        /**
         * Uses -1 for both positions to mark the absence of a clip.
         */
        fun emptyClip(): Clip =
            Clip(startPositionInMillis = -1, endPositionInMillis = -1)
    }
}
