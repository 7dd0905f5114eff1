package com.zendevia.player.player.layout

/**
 * How a player view is shown: an autoplay preview, in the page, across the full screen width or
 * minimized in picture-in-picture.
 */
enum class VideoPlayerLayoutState {
    AUTO_PLAY,
    DEFAULT,
    FULL_SCREEN,
    MINIMIZED
}
