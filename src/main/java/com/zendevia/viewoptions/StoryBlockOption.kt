package com.zendevia.viewoptions

/**
 * The story block: whether it plays on its own and shows its fullscreen button. Unset (null)
 * means yes for both.
 */
class StoryBlockOption private constructor(
    val enableAutoPlay: Boolean?,
    val showFullScreenIcon: Boolean?,
) {
    class Builder {
        private var enableAutoPlay: Boolean? = null
        private var showFullScreenIcon: Boolean? = null

        fun enableAutoPlay(enableAutoPlay: Boolean) = apply { this.enableAutoPlay = enableAutoPlay }

        fun showFullScreenIcon(showFullScreenIcon: Boolean) = apply { this.showFullScreenIcon = showFullScreenIcon }

        fun build() = StoryBlockOption(enableAutoPlay, showFullScreenIcon)
    }
}
