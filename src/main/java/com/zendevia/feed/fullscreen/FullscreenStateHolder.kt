package com.zendevia.feed.fullscreen

/** Tells whether the embed [embedInstanceId] has its player open in full screen. */
internal interface FullscreenStateHolder {
    fun isFullscreen(embedInstanceId: String): Boolean
}
