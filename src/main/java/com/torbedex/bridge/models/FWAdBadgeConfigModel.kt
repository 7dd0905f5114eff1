package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWBadgeTextType

/**
 * The ad badge's look, set once for every feed.
 */
data class FWAdBadgeConfigModel(
    val badgeTextType: FWBadgeTextType? = null,
    val backgroundColor: String? = null,
    val textColor: String? = null,
    val font: FWFontInfoModel? = null,
)
