/*
 * Turns the feed view's styled title attributes into a TitleOption. Each private TypedArray
 * extension reads one attribute and returns a fallback when it is unset. from calls all seven
 * readers and passes their values into the TitleOption builder. Dimension and font fallbacks are
 * resolved through the given context. from never recycles the array, so the caller must recycle it
 * only after from returns, as ViewOptionsAttributesMapper does.
 */
package com.zendevia.videofeed.options

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat

import com.zendevia.uikit.R
import com.zendevia.viewoptions.TitleOption

internal object TitleOptionAttributesMapper {

    private val DEFAULT_FEED_TITLE_TYPEFACE: Typeface = Typeface.DEFAULT
    private val DEFAULT_FEED_TEXT_SIZE = R.dimen.fw__feed_text_size
    private const val DEFAULT_FEED_TEXT_COLOR = Color.WHITE
    /**
     * Passed through unchanged as the background color whenever the attribute is unset.
     */
    private const val DEFAULT_FEED_TEXT_BACKGROUND_COLOR = Int.MIN_VALUE
    private const val DEFAULT_FEED_TEXT_NUMBER_OF_LINES = 2
    /**
     * Internal rather than private, so other code in the module can reuse the same padding
     * resource.
     */
    internal val DEFAULT_FEED_TEXT_PADDING = R.dimen.fw__space_small
    /**
     * Sentinel that getResourceId returns when the typeface attribute is missing or is not a
     * resource reference.
     */
    private const val DEFAULT_TYPEFACE_RESOURCE_ID = -1
    private const val DEFAULT_SHOW_FEED_TITLE = true

    private fun TypedArray.getFeedTitleBackgroundColor() =
        getColor(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleBackgroundColor,
            DEFAULT_FEED_TEXT_BACKGROUND_COLOR
        )

    private fun TypedArray.getFeedTitleTextColor() =
        getColor(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextColor,
            DEFAULT_FEED_TEXT_COLOR
        )

    private fun TypedArray.getFeedTitleTextNumberOfLines() =
        getInteger(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextNumberOfLines,
            DEFAULT_FEED_TEXT_NUMBER_OF_LINES
        )

    private fun TypedArray.getFeedTitleTextPadding(context: Context): Int {
        // getDimensionPixelSize rounds to whole pixels and keeps a non-zero size at one pixel or
        // more.
        val defaultValue = context.resources.getDimensionPixelSize(DEFAULT_FEED_TEXT_PADDING)
        return getDimensionPixelSize(com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextPadding, defaultValue)
    }

    /**
     * Unlike the padding default, this default uses getDimension().toInt(), which truncates: a
     * resource resolving to 13.7px gives 13, while an explicit attribute value is rounded.
     */
    private fun TypedArray.getFeedTitleTextSize(context: Context) =
        getDimensionPixelSize(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextSize,
            context.resources.getDimension(DEFAULT_FEED_TEXT_SIZE).toInt()
        )

    private fun TypedArray.getFeedTitleTextTypeface(context: Context): Typeface {
        val typedValue = getResourceId(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_feedTitleTextTypeface,
            DEFAULT_TYPEFACE_RESOURCE_ID
        )
        // A missing attribute skips the font lookup entirely.
        return if (typedValue == DEFAULT_TYPEFACE_RESOURCE_ID) {
            DEFAULT_FEED_TITLE_TYPEFACE
        } else {
            // A null result from the lookup also falls back to Typeface.DEFAULT, so this method
            // never returns null.
            ResourcesCompat.getFont(
                context,
                typedValue
            ) ?: DEFAULT_FEED_TITLE_TYPEFACE
        }
    }

    private fun TypedArray.getShowFeedTitle() =
        getBoolean(
            com.zendevia.videofeed.R.styleable.FwVideoFeedView_fw_showFeedTitle,
            DEFAULT_SHOW_FEED_TITLE
        )

    /**
     * Reads each attribute independently, so the order of the builder calls does not change the
     * result.
     */
    fun from(
        context: Context,
        typedArray: TypedArray
    ): TitleOption {
        return TitleOption.Builder()
            .showFeedTitle(typedArray.getShowFeedTitle())
            .feedTitleTextColor(typedArray.getFeedTitleTextColor())
            .feedTitleBackgroundColor(typedArray.getFeedTitleBackgroundColor())
            .feedTitleTextSize(typedArray.getFeedTitleTextSize(context))
            .feedTitleTextNumberOfLines(typedArray.getFeedTitleTextNumberOfLines())
            .feedTitleTextPadding(typedArray.getFeedTitleTextPadding(context))
            .feedTitleTextTypeface(typedArray.getFeedTitleTextTypeface(context)).build()
    }
}
