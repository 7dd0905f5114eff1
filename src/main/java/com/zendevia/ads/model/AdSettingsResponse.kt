/*
 * Holds ad settings for app, channel and playlist levels, each optional.
 */
package com.zendevia.ads.model

import com.zendevia.common.ad.AdSettings

internal data class AdSettingsResponse(
    val appLevelConfig: AdSettings?,
    val channelLevelConfig: AdSettings?,
    val playlistLevelConfig: AdSettings?,
)
