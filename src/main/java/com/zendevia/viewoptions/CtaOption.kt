package com.zendevia.viewoptions

import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.cta.CtaStyle

/**
 * The player's call-to-action button: when it shows, when it is highlighted, its look and its
 * width. Unset (null) fields take the button's defaults.
 */
class CtaOption private constructor(
    val ctaDelay: CtaDelay?,
    val ctaHighlightDelay: CtaDelay?,
    val ctaStyle: CtaStyle?,
    val ctaMode: CtaMode?,
) {
    /** Width of the button: the player's full width, compact, or the width of its text. */
    enum class CtaMode {
        FULL_WIDTH,
        COMPACT,
        SIZE_TO_FIT,
    }

    class Builder {
        private var ctaDelay: CtaDelay? = null
        private var ctaHighlightDelay: CtaDelay? = null
        private var ctaStyle: CtaStyle? = null
        private var ctaMode: CtaMode? = null

        fun ctaDelay(ctaDelay: CtaDelay) = apply { this.ctaDelay = ctaDelay }

        fun ctaHighlightDelay(ctaDelay: CtaDelay) = apply { this.ctaHighlightDelay = ctaDelay }

        fun ctaStyle(ctaStyle: CtaStyle) = apply { this.ctaStyle = ctaStyle }

        fun ctaMode(ctaMode: CtaMode) = apply { this.ctaMode = ctaMode }

        fun build() = CtaOption(ctaDelay, ctaHighlightDelay, ctaStyle, ctaMode)
    }

    companion object {
        val DEFAULT_CTA_DELAY_UNIT_TYPE = CtaDelayUnit.SECONDS
        val DEFAULT_CTA_MODE = CtaMode.FULL_WIDTH
    }
}
