package com.zendevia.common.ad

/**
 * Ads configured for a feed: those shown between videos in the player pager, those mixed into the
 * feed, and whether ad networks may track an event more than once.
 */
data class AdSettings(
    val interstitial: InVideoPagerAdSettings?,
    val inFeed: InFeedAdSettings?,
    val isAdNetworkDuplicatedTrackingEnabled: Boolean,
)

/**
 * Ads mixed into the feed from [adTag], at the feed positions in [insertPositions].
 */
data class InFeedAdSettings(
    val adTag: String,
    val insertPositions: List<Int>,
)

/**
 * Ads in the player pager: a pre-roll played through IMA before the videos, which may also carry
 * interstitial settings, or interstitial ads between videos.
 */
sealed interface InVideoPagerAdSettings {
    data class PreRollIma(
        val adTagUrl: String,
        val interstitial: Interstitial.Fwai?,
    ) : InVideoPagerAdSettings

    sealed interface Interstitial : InVideoPagerAdSettings {
        /**
         * An ad page from [adTagUrl] after [initialOffset] videos, then after every [adInterval]
         * videos.
         */
        data class Fwai(
            val adTagUrl: String,
            val initialOffset: Int,
            val adInterval: Int,
        ) : Interstitial
    }
}
