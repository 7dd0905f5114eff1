package com.zendevia.common.livestream

/**
 * A host streaming in a multi-host livestream.
 */
data class LivestreamStreamer(
    val uid: Int,
    val username: String,
)
