package com.zendevia.channelconn.viewercount

/** How many viewers watch the livestream. */
data class LivestreamViewerCountEvent(val viewerCount: Int)
