package com.zendevia.feed.fullscreen

/** The full-screen player sets the embed it shows, or null once it closes. */
internal interface FullscreenStateController {
    fun setFullscreen(embedInstanceId: String?)
}
