/*
 * Holds the play and pause icons, set through a chaining Builder whose build passes them to the
 * private constructor.
 */
package com.zendevia.common.player

import com.zendevia.common.widget.WidgetImage

/**
 * Icons of the player's play/pause button; null keeps the default icon.
 */
class PlaybackButtonOption private constructor(
    val playIcon: WidgetImage?,
    val pauseIcon: WidgetImage?,
) {
    class Builder {
        private var playIcon: WidgetImage? = null
        private var pauseIcon: WidgetImage? = null

        /**
         * Accepts null, which clears an icon that was set earlier.
         */
        fun playIcon(playIcon: WidgetImage?) = apply { this.playIcon = playIcon }

        fun pauseIcon(pauseIcon: WidgetImage?) = apply { this.pauseIcon = pauseIcon }

        fun build() = PlaybackButtonOption(playIcon, pauseIcon)
    }
}
