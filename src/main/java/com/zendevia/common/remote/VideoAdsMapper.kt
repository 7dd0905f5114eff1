package com.zendevia.common.remote

import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.video.Badge

/**
 * The ad as a feed element of the ads feed [feedId], or null when it has no id or no video to
 * play. Ads are always badged as ads and carry no products, hashtags or share link.
 */
fun VideoAdsBean.Ad.toAdsVideo(resource: FeedResource.VideoADs, feedId: String): BetweenVideoAd? {
    val adId = id?.takeIf { it.isNotEmpty() } ?: return null
    val url = videoUrl?.takeIf { it.isNotEmpty() } ?: return null
    return BetweenVideoAd(
        id = adId,
        variant = feedId,
        feedResource = resource,
        shareUrl = null,
        caption = caption.orEmpty(),
        posterId = null,
        posterUrl = thumbnailUrl,
        playbackUrl = url,
        width = width,
        height = height,
        logo = null,
        products = emptyList(),
        callToAction = callToAction,
        duration = duration,
        badge = Badge.AD,
        engagementUrl = "",
        hashtags = emptyList(),
        vastTag = vastTag,
    )
}
