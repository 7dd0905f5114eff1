package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWAppearanceMode

/**
 * The countdown shown before a livestream starts.
 */
data class FWCountdownTimerConfigurationModel(
    val isHidden: Boolean? = null,
    val appearanceMode: FWAppearanceMode? = null,
)
