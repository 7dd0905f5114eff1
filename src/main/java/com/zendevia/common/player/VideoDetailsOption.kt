package com.zendevia.common.player

import com.zendevia.common.widget.WidgetImage

/**
 * The "more" button of the player: its icon (null keeps the default) and whether the sheet it opens
 * shows the video caption.
 */
class VideoDetailsOption private constructor(
    val showCaption: Boolean,
    val buttonIcon: WidgetImage?,
) {
    class Builder {
        private var showCaption = true
        private var buttonIcon: WidgetImage? = null

        fun showCaption(showCaption: Boolean) = apply { this.showCaption = showCaption }

        fun buttonIcon(buttonIcon: WidgetImage?) = apply { this.buttonIcon = buttonIcon }

        fun build() = VideoDetailsOption(showCaption, buttonIcon)
    }
}
