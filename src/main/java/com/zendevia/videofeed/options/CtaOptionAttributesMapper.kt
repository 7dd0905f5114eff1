/*
 * Builds a CtaOption holding one CtaDelay from two attributes; the unit index picks both the delay
 * unit and the fallback duration used when no duration is set.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.CtaOption

internal object CtaOptionAttributesMapper {

    private const val DEFAULT_CTA_DELAY_UNIT_TYPE_INDEX = 0

    fun from(typedArray: TypedArray): CtaOption {
        return CtaOption.Builder()
            .ctaDelay(getCtaDelay(typedArray))
            .build()
    }

    private fun getCtaDelay(typedArray: TypedArray): CtaDelay {
        val unit = when (typedArray.getInt(R.styleable.FwVideoFeedView_fw_ctaButtonDelayUnitType, DEFAULT_CTA_DELAY_UNIT_TYPE_INDEX)) {
            0 -> CtaDelayUnit.SECONDS
            1 -> CtaDelayUnit.PERCENTAGE
            else -> throw IllegalStateException("Illegal CTA delay unit")
        }
        // Only reached for a valid unit. With no duration attribute, SECONDS falls back to 3 and
        // PERCENTAGE to 0.2; a given duration is used as read.
        val defaultValue = when (unit) {
            CtaDelayUnit.SECONDS -> 3f
            CtaDelayUnit.PERCENTAGE -> 0.2f
        }
        return CtaDelay(typedArray.getFloat(R.styleable.FwVideoFeedView_fw_ctaButtonDelayDuration, defaultValue), unit)
    }
}
