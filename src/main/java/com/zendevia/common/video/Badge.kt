package com.zendevia.common.video

import java.io.Serializable

/**
 * A badge the feed puts on a video; [AD] marks a sponsored video.
 */
enum class Badge : Serializable {
    AD,
}
