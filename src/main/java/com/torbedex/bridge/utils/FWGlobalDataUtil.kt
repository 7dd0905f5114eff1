package com.torbedex.bridge.utils

import com.torbedex.bridge.models.FWAdBadgeConfigModel

/**
 * Settings Dart gives once for every feed, through the SDK module channel (setAdBadgeConfiguration,
 * setShareBaseURL, setCustomCTAClickEnabled), read when a feed's ViewOptions are built; and whether
 * playback events go to Dart (setVideoPlaybackEventEnabled).
 */
object FWGlobalDataUtil {
    var adBadgeConfigModel = FWAdBadgeConfigModel()
    var shareBaseUrl: String? = null
    var ctaHandledExternally = false
    var videoPlaybackEventEnabled = false

    fun adBadgeConfig(): FWAdBadgeConfigModel = adBadgeConfigModel

    fun globalShareBaseUrl(): String? = shareBaseUrl

    fun isCtaHandledExternally(): Boolean = ctaHandledExternally
}
