package com.zendevia.common.feed

import com.zendevia.common.Interaction
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.product.Product
import com.zendevia.common.video.Badge
import com.zendevia.common.video.VideoSubtitle

/**
 * A short video. [duration] is in seconds; a frameless video has no frame around it in the
 * player.
 */
data class Video(
    override val id: String,
    override val variant: String,
    override val feedResource: FeedResource,
    override val shareUrl: String?,
    override val caption: String,
    val isFrameless: Boolean,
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
    val interactions: List<Interaction>,
    val videoSubtitles: List<VideoSubtitle>,
) : FeedElement
