package com.zendevia.ads

import com.zendevia.common.remote.VideoAdsBean

/**
 * The video ads of an ad channel.
 */
interface AdsRepository {
    /**
     * The ads that the ad channel [accountId] serves for [contextId] (the VAST document of the ads
     * feed); empty when the server has none for them or the request fails.
     */
    suspend fun downloadVideoAds(accountId: String, contextId: String): List<VideoAdsBean.Ad>
}
