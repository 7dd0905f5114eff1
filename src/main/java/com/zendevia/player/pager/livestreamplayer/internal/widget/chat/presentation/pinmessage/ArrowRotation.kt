package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

/** Where the pinned message's arrow points: up while expanded (tap to collapse), down while collapsed. */
internal enum class ArrowRotation(val angle: Float) {
    UP(0f),
    DOWN(180f),
}
