/*
 * Supplies a feed made only of video ads. Item fetching always reports end of feed, so the ads
 * arrive through the count call. That call downloads them from the ads repository when the network
 * is up and wraps them in a success result that has no nodes.
 */
package com.zendevia.feed.internal.remote.videoads

import com.zendevia.ads.AdsRepository
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.remote.toAdsVideo
import com.zendevia.feed.internal.remote.EndOfFeedState
import com.zendevia.feed.internal.remote.FeedResult
import com.zendevia.feed.internal.remote.FeedSuccess
import com.zendevia.feed.internal.remote.OfflineState
import com.zendevia.feed.internal.remote.RemoteFeedFailure
import com.zendevia.feed.internal.remote.RemoteFeedFetcher

internal class VideoAdsRemoteSource(
    private val accountId: String,
    private val contextId: String,
    private val resource: FeedResource.VideoADs,
    private val networkMonitor: NetworkMonitor,
    private val adsRepository: AdsRepository,
    private val feedId: String
) : RemoteFeedFetcher {
    override suspend fun fetchItems(index: Int): FeedResult {
        return EndOfFeedState
    }

    /**
     * The index is ignored, so every call downloads the full ad list again.
     */
    override suspend fun fetchItemCount(index: Int): FeedResult {
        if (networkMonitor.isNetworkAvailable()) {
            try {
                // Ads whose conversion yields null are dropped, so a download that is not empty
                // can still end as an empty list.
                val feed = adsRepository.downloadVideoAds(accountId, contextId).mapNotNull { ad ->
                    ad.toAdsVideo(
                        resource = resource,
                        feedId = feedId
                    )
                }
                if (feed.isEmpty()) {
                    return EndOfFeedState
                }
                return FeedSuccess(
                    nodes = listOf(),
                    feedResource = resource,
                    variant = "",
                    adsVideo = feed
                )
            } catch (e: Exception) {
                // Any exception from the download or the conversion becomes a failure result
                // instead of propagating.
                return RemoteFeedFailure(e)
            }
        }
        // Reached only when no network is reported, and the repository is then not called.
        return OfflineState
    }

}
