package com.zendevia.analyticsevents

/**
 * The video an analytics event concerns, with the feed it was played in.
 *
 * [badge] and [hasCta] are null where they don't apply, as for livestreams.
 */
data class VideoInfo(
    val id: String,
    val badge: String?,
    val hasCta: Boolean?,
    val embedInstanceId: String,
    val feedType: String?,
    val channelId: String?,
    val playlistId: String?
)
