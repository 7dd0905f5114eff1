package com.zendevia.common.feed

import com.zendevia.common.livestream.LivestreamKeyMoment
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.Product
import com.zendevia.common.video.VideoSubtitle

/**
 * A livestream in a showroom. [videoId] is the id of the showroom's video; viewers may need an
 * access code, may have to pick a chat username, and get a replay only when [replayEnabled].
 */
data class ShowroomLivestream(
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
    val showroomId: String,
    val videoId: String,
    val videoSubtitles: List<VideoSubtitle>,
    val enforceCustomUsername: Boolean,
    val requiresAccessCode: Boolean,
    val replayEnabled: Boolean,
) : Streamable
