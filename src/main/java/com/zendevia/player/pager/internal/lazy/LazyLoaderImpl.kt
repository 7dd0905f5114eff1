package com.zendevia.player.pager.internal.lazy

import android.net.Uri
import com.zendevia.ads.AdSettingsRepository
import com.zendevia.ads.AdsRepository
import com.zendevia.common.ad.InVideoPagerAdSettings
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.remote.toAdsVideo
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult

/**
 * The pager's elements over the scope's [feedRepository]: the feed up to the origin, then
 * [nextItemsChunkSize] more, then one per call, fetching the feed's next page when the loaded ones
 * are used up. The interstitial ads of the scope's ad settings come between the videos after the
 * origin: after initialOffset videos, then every adInterval videos, taken in turn from the ads the
 * feed's channel serves for the ad tag's document.
 */
internal class LazyLoaderImpl(
    private val nextItemsChunkSize: Int,
    private val feedRepository: FeedRepository,
    private val adsRepository: AdsRepository,
    private val adSettingsRepository: AdSettingsRepository,
) : LazyLoader {
    private var nextFeedIndex = 0
    private var interstitial: InVideoPagerAdSettings.Interstitial.Fwai? = null
    private var videosUntilAd: Int? = null
    private var ads: List<FeedElement>? = null
    private var adsShown = 0

    override suspend fun loadFirstFeedElements(originIndex: Int): List<FeedElement> {
        feedRepository.getFeedElements()
        interstitial = when (val settings = adSettingsRepository.getEffectiveAdSettings()?.interstitial) {
            is InVideoPagerAdSettings.Interstitial.Fwai -> settings
            is InVideoPagerAdSettings.PreRollIma -> settings.interstitial
            else -> null
        }
        val first = (0..originIndex).mapNotNull { feedRepository.getFeedElementAtIndex(it) }
        nextFeedIndex = first.size
        videosUntilAd = interstitial?.initialOffset
        return first + List(nextItemsChunkSize) { loadNextFeedElement() }.filterNotNull()
    }

    override suspend fun loadNextFeedElement(): FeedElement? {
        if (videosUntilAd == 0) {
            videosUntilAd = interstitial?.adInterval
            nextAd()?.let { return it }
        }
        val element = feedRepository.getFeedElementAtIndex(nextFeedIndex)
            ?: (if (feedRepository.getMoreFeedElements() == FeedResult.Success) feedRepository.getFeedElementAtIndex(nextFeedIndex) else null)
            ?: return null
        nextFeedIndex++
        if (element is Video) videosUntilAd = videosUntilAd?.minus(1)
        return element
    }

    private suspend fun nextAd(): FeedElement? {
        val loaded = ads ?: run {
            val tag = interstitial ?: return null
            val channelId = feedRepository.getFeedElementAtIndex(0)?.feedResource?.channelId() ?: return null
            val contextId = Uri.parse(tag.adTagUrl).lastPathSegment ?: return null
            val resource = FeedResource.VideoADs(channelId, contextId)
            adsRepository.downloadVideoAds(channelId, contextId).mapNotNull { it.toAdsVideo(resource, contextId) }
        }.also { ads = it }
        return loaded.getOrNull(adsShown++ % loaded.size.coerceAtLeast(1))
    }

    private fun FeedResource.channelId(): String? = when (this) {
        is FeedResource.Channel -> channelId
        is FeedResource.Playlist -> channelId
        is FeedResource.ChannelHashtag -> channelId
        is FeedResource.Sku -> channelId
        is FeedResource.DynamicContent -> channelId
        else -> null
    }
}
