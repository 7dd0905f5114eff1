/*
 * Builds the complete ViewOptions for the video feed view from its XML attributes. It obtains one
 * TypedArray for the FwVideoFeedView styleable and hands it to the base, layout, title, player and
 * CTA mappers. Local extension readers fill in the ad and ad-badge sections. The array is recycled
 * only after build() has run, so every read completes before recycling.
 */
package com.zendevia.videofeed.options

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.common.ad.AdOption
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.ViewOptions

object ViewOptionsAttributesMapper {

    private fun TypedArray.getAdBadgeIsHidden(): Boolean =
        getBoolean(
            R.styleable.FwVideoFeedView_fw_adBadgeIsHidden,
            false
        )

    /**
     * The enum attribute maps 0 to SPONSORED and 1 to AD. An unset attribute reads as 0, giving
     * SPONSORED. Any other integer throws IllegalStateException out of from.
     */
    private fun TypedArray.getAdBadgeLabel(): AdBadgeTextType = when (getInt(R.styleable.FwVideoFeedView_fw_adBadgeLabel, 0)) {
        0 -> AdBadgeTextType.SPONSORED
        1 -> AdBadgeTextType.AD
        else -> throw IllegalStateException("Illegal Ad Badge Label")
    }

    private fun TypedArray.getAdBadgeShowOnThumbnails(): Boolean =
        getBoolean(
            R.styleable.FwVideoFeedView_fw_adBadgeShowOnThumbnails,
            false
        )

    private fun TypedArray.getAdBadgeBackgroundColor(): Int =
        getColor(
            R.styleable.FwVideoFeedView_fw_adBadgeBackgroundColor,
            0xF65178EE.toInt()
        )

    private fun TypedArray.getAdBadgeTextColor(): Int =
        getColor(
            R.styleable.FwVideoFeedView_fw_adBadgeTextColor,
            Color.WHITE
        )

    /**
     * Unlike the title typeface reader, this returns null when the attribute is unset or getFont
     * yields null, and it passes that null straight to the badge builder.
     */
    private fun TypedArray.getAdBadgeTextTypeface(context: Context): Typeface? {
        val typedValue = getResourceId(
            R.styleable.FwVideoFeedView_fw_adBadgeTextTypeface,
            -1
        )
        return if (typedValue == -1) {
            null
        } else {
            ResourcesCompat.getFont(
                context,
                typedValue
            )
        }
    }

    /**
     * Collects the six badge reads into one AdBadgeOption. The context is needed only for the font
     * lookup.
     */
    private fun TypedArray.getAdBadgeOption(context: Context): AdBadgeOption =
        AdBadgeOption.Builder()
            .adBadgeBackColor(this.getAdBadgeBackgroundColor())
            .adBadgeTextColor(this.getAdBadgeTextColor())
            .adBadgeLabel(this.getAdBadgeLabel())
            .adBadgeIsHidden(this.getAdBadgeIsHidden())
            .adBadgeShowOnThumbnails(this.getAdBadgeShowOnThumbnails())
            .adBadgeTypeface(this.getAdBadgeTextTypeface(context))
            .build()

    /**
     * Defaults to 10 seconds when the attribute is absent.
     */
    private fun TypedArray.getAdsFetchTimeoutInSeconds(): Int =
        getInt(
            R.styleable.FwVideoFeedView_fw_adsFetchTimeoutInSeconds,
            10
        )

    private fun TypedArray.getAdOption(): AdOption =
        AdOption.Builder()
            .adsFetchTimeoutInSeconds(this.getAdsFetchTimeoutInSeconds())
            .build()

    fun from(
        context: Context, attrs: AttributeSet?
    ): ViewOptions {
        // attrs may be null. Each reader then gets whatever the theme supplies, or its own
        // fallback.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FwVideoFeedView)

        return ViewOptions.Builder()
            .baseOption(BaseOptionAttributesMapper.from(typedArray))
            .layoutOption(LayoutOptionAttributesMapper.from(typedArray))
            .titleOption(TitleOptionAttributesMapper.from(context, typedArray))
            .adOption(typedArray.getAdOption())
            .adBadgeOption(typedArray.getAdBadgeOption(context))
            .playerOption(PlayerOptionAttributesMapper.from(typedArray))
            .ctaOption(CtaOptionAttributesMapper.from(typedArray))
            .build()
            .also {
                // Runs inside also, after build(), so no mapper reads the array once it has been
                // returned to the pool.
                typedArray.recycle()
            }
    }
}
