package com.zendevia.common.feed

import com.zendevia.common.cta.CallToAction
import com.zendevia.common.product.Product
import com.zendevia.common.video.Badge

/**
 * A video ad placed between the feed's videos. [vastTag] is the ad's VAST tag URL, used to track
 * it; [duration] is in seconds.
 */
data class BetweenVideoAd(
    override val id: String,
    override val variant: String,
    override val feedResource: FeedResource,
    override val shareUrl: String?,
    override val caption: String,
    override val posterId: String?,
    override val posterUrl: String?,
    val playbackUrl: String?,
    val width: Int?,
    val height: Int?,
    override val logo: String?,
    override val products: List<Product>,
    val callToAction: CallToAction?,
    val duration: Double?,
    val badge: Badge?,
    val engagementUrl: String,
    val hashtags: List<String>,
    val vastTag: String?,
) : FeedElement
