package com.zendevia.common.feed

import com.zendevia.common.livestream.LivestreamKeyMoment
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.Product
import com.zendevia.common.video.VideoSubtitle

/**
 * A public livestream. Before it starts the feed plays its [trailer]; [scheduledAt] is the UTC
 * start time it was announced for and [duration] the length in seconds once it has ended.
 */
data class Livestream(
    override val id: String,
    override val variant: String,
    override val feedResource: FeedResource,
    override val shareUrl: String?,
    override val caption: String,
    val isFrameless: Boolean,
    override val posterId: String?,
    override val posterUrl: String?,
    override val playbackUrl: String?,
    val width: Int?,
    val height: Int?,
    override val logo: String?,
    override val products: List<Product>,
    override val providerInfo: LivestreamProviderInfo,
    val replay: LivestreamReplay?,
    val scheduledAt: String,
    override val startedAtStr: String?,
    override val status: LivestreamStatus,
    val keyMoments: List<LivestreamKeyMoment>,
    val actionUrl: String,
    val duration: Double?,
    val trailer: Video,
    val videoSubtitles: List<VideoSubtitle>,
    val announcement: String?,
) : Streamable
