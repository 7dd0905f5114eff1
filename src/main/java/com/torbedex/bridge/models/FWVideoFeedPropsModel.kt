package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWVideoFeedMode
import com.torbedex.bridge.models.enums.FWVideoFeedSource

/**
 * The props Dart gives a video feed or story block: where its videos come from ([source] with the
 * ids it needs), its layout, and the feed, player and ad settings. Every field is optional.
 */
data class FWVideoFeedPropsModel(
    val source: FWVideoFeedSource? = null,
    val id: String? = null,
    val secondaryId: String? = null,
    val hashtag: String? = null,
    val shareUrl: String? = null,
    val singleContentId: String? = null,
    val skus: List<String>? = null,
    val dynamicContentParams: Map<String, List<String>>? = null,
    val mode: FWVideoFeedMode? = null,
    val feedConfig: FWVideoFeedConfigModel? = null,
    val playerConfig: FWVideoPlayerConfigModel? = null,
    val adConfig: FWAdConfigurationModel? = null,
)
