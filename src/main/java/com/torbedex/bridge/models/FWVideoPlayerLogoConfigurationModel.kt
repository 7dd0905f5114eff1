package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWVideoPlayerLogoOption

/**
 * The logo the player shows: whose it is, its text, and whether it shows.
 */
data class FWVideoPlayerLogoConfigurationModel(
    val option: FWVideoPlayerLogoOption? = null,
    val text: String? = null,
    val showLogo: Boolean? = null,
)
