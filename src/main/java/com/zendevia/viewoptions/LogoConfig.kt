package com.zendevia.viewoptions

/**
 * The logo the player shows in place of its "more" button: none ([NoLogo]), the creator's or the
 * aggregating channel's, named by [Logo.text]. [showLogo] is false for no logo or a logo that is
 * not [Logo.visible]; a logo that is not [Logo.isClickable] ignores taps.
 */
sealed class LogoConfig {
    abstract val showLogo: Boolean

    object NoLogo : LogoConfig() {
        override val showLogo: Boolean = false
    }

    sealed class Logo : LogoConfig() {
        abstract val text: String
        abstract val visible: Boolean
        abstract val isClickable: Boolean

        override val showLogo: Boolean
            get() = visible

        data class CreatorLogo(
            override val text: String,
            override val visible: Boolean = true,
            override val isClickable: Boolean = true,
        ) : Logo()

        data class AggregatorLogo(
            override val text: String,
            override val visible: Boolean = true,
            override val isClickable: Boolean = true,
        ) : Logo()
    }
}
