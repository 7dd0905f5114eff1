package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWVideoFeedTitlePosition

/**
 * Look of the feed itself. Sizes are in dp; colors are strings such as "#FF0000".
 */
data class FWVideoFeedConfigModel(
    val backgroundColor: String? = null,
    val cornerRadius: Double? = null,
    val title: FWFeedTitleModel? = null,
    val titlePosition: FWVideoFeedTitlePosition? = null,
    val playIcon: FWPlayIconModel? = null,
    val showAdBadgeOnThumbnails: Boolean? = null,
    val autoplay: Boolean? = null,
    val columnCount: Int? = null,
    val itemSpacing: Double? = null,
) {
    /** Text size is in sp. */
    data class FWFeedTitleModel(
        val showTitle: Boolean? = null,
        val textColor: String? = null,
        val textSize: Int? = null,
        val numberOfLines: Int? = null,
        val backgroundColor: String? = null,
        val font: FWFontInfoModel? = null,
        val gradient: FWGradientDrawableModel? = null,
    )

    data class FWPlayIconModel(
        val visible: Boolean? = null,
        val width: Double? = null,
    )
}
