package com.zendevia.feed.internal

import com.zendevia.feed.fullscreen.FullscreenStateController
import com.zendevia.feed.fullscreen.FullscreenStateHolder

/** The embed whose player is in full screen, at most one at a time. */
internal class FullscreenStateStore : FullscreenStateHolder, FullscreenStateController {
    @Volatile
    private var fullscreenEmbedInstanceId: String? = null

    override fun isFullscreen(embedInstanceId: String): Boolean = fullscreenEmbedInstanceId == embedInstanceId

    override fun setFullscreen(embedInstanceId: String?) {
        fullscreenEmbedInstanceId = embedInstanceId
    }
}
