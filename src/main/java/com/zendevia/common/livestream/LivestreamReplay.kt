package com.zendevia.common.livestream

import java.io.Serializable

/**
 * The recording of an ended livestream; playback starts [skipsToSeconds] into it when set.
 */
data class LivestreamReplay(
    val replayUrl: String,
    val skipsToSeconds: Int?,
) : Serializable
