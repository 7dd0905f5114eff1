package com.zendevia.common.remote

import com.zendevia.common.cta.CallToAction

/**
 * The video ads served for an ad channel, as read from JSON; each key is the property name.
 */
data class VideoAdsBean(val ads: List<Ad>?) {

    /**
     * One video ad: its media, thumbnail, VAST tag and optional call to action. [duration] is in
     * seconds.
     */
    data class Ad(
        val id: String?,
        val caption: String?,
        val videoUrl: String?,
        val duration: Double?,
        val width: Int?,
        val height: Int?,
        val thumbnailUrl: String?,
        val vastTag: String?,
        val callToAction: CallToAction?,
    )
}
