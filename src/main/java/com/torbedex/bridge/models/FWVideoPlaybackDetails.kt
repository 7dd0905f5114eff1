package com.torbedex.bridge.models

/**
 * The video an event to Dart concerns. Duration and progress are in seconds, sizes in pixels.
 */
data class FWVideoPlaybackDetails(
    val videoId: String? = null,
    val duration: Double? = null,
    val caption: String? = null,
    val badge: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val hasCTA: Boolean? = null,
    val progress: Double? = null,
    val ctaActionURL: String? = null,
    val feedId: String? = null,
    val videoType: String? = null,
    val liveStreamStatus: String? = null,
)
