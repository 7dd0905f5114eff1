/*
 * Holds the mute and unmute icons, set through a chaining Builder whose build passes them to the
 * private constructor.
 */
package com.zendevia.common.player

import com.zendevia.common.widget.WidgetImage

/**
 * Icons of the player's mute toggle; null keeps the default icon.
 */
class MuteButtonOption private constructor(
    val muteIcon: WidgetImage?,
    val unmuteIcon: WidgetImage?,
) {
    class Builder {
        private var muteIcon: WidgetImage? = null
        private var unmuteIcon: WidgetImage? = null

        /**
         * Accepts null, which clears an icon that was set earlier.
         */
        fun muteIcon(muteIcon: WidgetImage?) = apply { this.muteIcon = muteIcon }

        fun unmuteIcon(unmuteIcon: WidgetImage?) = apply { this.unmuteIcon = unmuteIcon }

        fun build() = MuteButtonOption(muteIcon, unmuteIcon)
    }
}
