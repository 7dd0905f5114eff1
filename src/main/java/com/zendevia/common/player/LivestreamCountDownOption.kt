package com.zendevia.common.player

import com.zendevia.common.Theme

/**
 * The countdown card shown on a scheduled livestream's trailer: hidden or not, and its theme.
 */
class LivestreamCountDownOption private constructor(
    val isHidden: Boolean,
    val theme: Theme,
) {
    class Builder {
        private var isHidden = false
        private var theme = Theme.DARK

        fun isHidden(isHidden: Boolean) = apply { this.isHidden = isHidden }

        fun theme(theme: Theme) = apply { this.theme = theme }

        fun build() = LivestreamCountDownOption(isHidden, theme)
    }
}
