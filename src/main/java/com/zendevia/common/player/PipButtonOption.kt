package com.zendevia.common.player

import com.zendevia.common.widget.WidgetImage

/**
 * Icon of the player's picture-in-picture button; null keeps the default icon.
 */
class PipButtonOption private constructor(val icon: WidgetImage?) {
    class Builder {
        private var icon: WidgetImage? = null

        fun icon(icon: WidgetImage?) = apply { this.icon = icon }

        fun build() = PipButtonOption(icon)
    }
}
