/*
 * Callback handed the new AspectRatio when the video's size changes.
 */
package com.zendevia.player.listeners

import com.zendevia.player.common.AspectRatio

interface VideoSizeChangedListener {
    fun onVideoSizeChanged(aspectRatio: AspectRatio)
}
