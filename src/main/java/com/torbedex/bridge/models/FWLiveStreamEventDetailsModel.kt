/*
 * Holds the id, feed id, video type and stream status of a live event as strings.
 */
package com.torbedex.bridge.models

data class FWLiveStreamEventDetailsModel(
    val id: String? = null,
    val feedId: String? = null,
    val videoType: String? = null,
    val liveStreamStatus: String? = null,
)
