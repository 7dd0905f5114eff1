package com.zendevia.common.player

import com.zendevia.common.widget.WidgetImage

/**
 * Icon of the player's close button; null keeps the default icon.
 */
class CloseButtonOption private constructor(val icon: WidgetImage?) {
    class Builder {
        private var icon: WidgetImage? = null

        fun icon(icon: WidgetImage?) = apply { this.icon = icon }

        fun build() = CloseButtonOption(icon)
    }
}
