/*
 * Holds the look of the ad badge. The private constructor leaves the Builder as the only way to
 * create an option: the Builder gathers each setting in a nullable field, and build copies them
 * in.
 */
package com.zendevia.common.ad

import android.graphics.Typeface
import androidx.annotation.ColorInt

/**
 * Look of the badge on ads. Unset (null) fields take the badge's defaults.
 */
class AdBadgeOption private constructor(
    @ColorInt val adBadgeBackColor: Int?,
    @ColorInt val adBadgeTextColor: Int?,
    val adBadgeLabel: AdBadgeTextType?,
    val adBadgeIsHidden: Boolean?,
    val adBadgeShowOnThumbnails: Boolean?,
    val adBadgeTypeface: Typeface?,
) {
    /**
     * Each setter returns the Builder through apply, so calls chain. A setter called twice keeps
     * its last value.
     */
    class Builder {
        /**
         * Each field stays null unless its setter runs, and that null passes into the option
         * unchanged.
         */
        private var adBadgeBackColor: Int? = null
        private var adBadgeTextColor: Int? = null
        private var adBadgeLabel: AdBadgeTextType? = null
        private var adBadgeIsHidden: Boolean? = null
        private var adBadgeShowOnThumbnails: Boolean? = null
        private var adBadgeTypeface: Typeface? = null

        fun adBadgeBackColor(@ColorInt adBadgeBackColor: Int) = apply { this.adBadgeBackColor = adBadgeBackColor }

        fun adBadgeTextColor(@ColorInt adBadgeTextColor: Int) = apply { this.adBadgeTextColor = adBadgeTextColor }

        fun adBadgeLabel(adBadgeLabel: AdBadgeTextType) = apply { this.adBadgeLabel = adBadgeLabel }

        fun adBadgeIsHidden(adBadgeIsHidden: Boolean) = apply { this.adBadgeIsHidden = adBadgeIsHidden }

        fun adBadgeShowOnThumbnails(adBadgeShowOnThumbnails: Boolean) =
            apply { this.adBadgeShowOnThumbnails = adBadgeShowOnThumbnails }

        /**
         * Unlike the other setters, this one takes a nullable value, so a typeface set earlier can
         * be cleared.
         */
        fun adBadgeTypeface(adBadgeTypeface: Typeface?) = apply { this.adBadgeTypeface = adBadgeTypeface }

        /**
         * Each call makes a new option from the current fields, so the Builder can be reused.
         */
        fun build() = AdBadgeOption(
            adBadgeBackColor,
            adBadgeTextColor,
            adBadgeLabel,
            adBadgeIsHidden,
            adBadgeShowOnThumbnails,
            adBadgeTypeface,
        )
    }

    /**
     * build does not apply these defaults, so an unset label or typeface stays null in the option.
     */
    companion object {
        val DEFAULT_AD_BADGE_LABEL = AdBadgeTextType.SPONSORED
        val DEFAULT_AD_BADGE_FONT: Typeface = Typeface.DEFAULT
    }
}
