package com.zendevia.viewoptions

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

/**
 * The caption shown on or under each feed item. Sizes are in pixels; unset (null) fields take the
 * view's defaults. A background drawable wins over a background color.
 */
class TitleOption private constructor(
    val showFeedTitle: Boolean?,
    @ColorInt val feedTitleTextColor: Int?,
    @ColorInt val feedTitleBackgroundColor: Int?,
    val feedTitleTextSize: Int?,
    val feedTitleTextNumberOfLines: Int?,
    val feedTitleTextPadding: Int?,
    val feedTitleTextTypeface: Typeface?,
    val feedTitleBackgroundDrawable: Drawable?,
) {
    class Builder {
        private var showFeedTitle: Boolean? = null
        private var feedTitleTextColor: Int? = null
        private var feedTitleBackgroundColor: Int? = null
        private var feedTitleTextSize: Int? = null
        private var feedTitleTextNumberOfLines: Int? = null
        private var feedTitleTextPadding: Int? = null
        private var feedTitleTextTypeface: Typeface? = null
        private var feedTitleBackgroundDrawable: Drawable? = null

        fun showFeedTitle(showFeedTitle: Boolean) = apply { this.showFeedTitle = showFeedTitle }

        fun feedTitleTextColor(@ColorInt color: Int) = apply { this.feedTitleTextColor = color }

        fun feedTitleBackgroundColor(@ColorInt color: Int) = apply { this.feedTitleBackgroundColor = color }

        fun feedTitleTextSize(size: Int) = apply { this.feedTitleTextSize = size }

        fun feedTitleTextNumberOfLines(lines: Int) = apply { this.feedTitleTextNumberOfLines = lines }

        fun feedTitleTextPadding(padding: Int) = apply { this.feedTitleTextPadding = padding }

        fun feedTitleTextTypeface(typeface: Typeface) = apply { this.feedTitleTextTypeface = typeface }

        fun feedTitleBackgroundDrawable(drawable: Drawable) = apply { this.feedTitleBackgroundDrawable = drawable }

        fun build() = TitleOption(
            showFeedTitle,
            feedTitleTextColor,
            feedTitleBackgroundColor,
            feedTitleTextSize,
            feedTitleTextNumberOfLines,
            feedTitleTextPadding,
            feedTitleTextTypeface,
            feedTitleBackgroundDrawable,
        )
    }

    companion object {
        val DEFAULT_FEED_TITLE_TYPEFACE: Typeface = Typeface.DEFAULT

        /**
         * A fresh drawable on each read, since views change the drawable they are given: clear at
         * the top, darkening toward the bottom so white text stays readable.
         */
        val DEFAULT_FEED_TEXT_BACKGROUND_DRAWABLE: Drawable
            get() = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.TRANSPARENT, DEFAULT_FEED_TEXT_BACKGROUND_BOTTOM_COLOR)
            )

        private const val DEFAULT_FEED_TEXT_BACKGROUND_BOTTOM_COLOR = 0x99000000.toInt()
    }
}
