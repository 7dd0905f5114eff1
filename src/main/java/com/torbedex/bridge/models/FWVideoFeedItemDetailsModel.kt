package com.torbedex.bridge.models

/**
 * The feed item a click concerns: its place in the feed, the video, and the feed it came from.
 */
data class FWVideoFeedItemDetailsModel(
    val index: Int? = null,
    val id: String? = null,
    val duration: Double? = null,
    val source: String? = null,
    val title: String? = null,
    val playlistGroup: String? = null,
    val playlist: String? = null,
    val channel: String? = null,
    val feedId: String? = null,
    val videoType: String? = null,
    val liveStreamStatus: String? = null,
    val dynamicContentParameters: Map<String, List<String>>? = null,
)
