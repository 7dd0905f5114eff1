/*
 * Holds a feed view's layout settings as nine nullable values. Values are collected through
 * Builder, whose setters each store one value and return the builder for chaining. build copies
 * them into a LayoutOption whose properties are read-only. Only fields a caller set are non-null,
 * which is how ViewOptionsMerger tells a set field from an unset one. The companion holds default
 * values for the layout, play icon width and title position.
 */
package com.zendevia.viewoptions

import androidx.annotation.ColorInt
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition

/**
 * Layout of a feed view. Sizes are in pixels; unset (null) fields take the view's defaults.
 */
class LayoutOption private constructor(
    val feedLayout: FeedLayout?,
    val columnCount: Int?,
    @ColorInt val backgroundColor: Int?,
    val itemSpacing: Int?,
    val roundedCorner: Boolean?,
    val roundedCornerRadius: Int?,
    val showPlayIcon: Boolean?,
    val playIconWidth: Int?,
    val feedTitlePosition: FeedTitlePosition?,
) {
    /**
     * Every field starts null. The setters take only non-null values, so on the same builder a
     * field can be overwritten but not cleared back to null.
     */
    class Builder {
        private var feedLayout: FeedLayout? = null
        private var columnCount: Int? = null
        private var backgroundColor: Int? = null
        private var itemSpacing: Int? = null
        private var roundedCorner: Boolean? = null
        private var roundedCornerRadius: Int? = null
        private var showPlayIcon: Boolean? = null
        private var playIconWidth: Int? = null
        private var feedTitlePosition: FeedTitlePosition? = null

        fun feedLayout(feedLayout: FeedLayout) = apply { this.feedLayout = feedLayout }

        /** Columns of the grid layout. */
        fun columnCount(columnCount: Int) = apply { this.columnCount = columnCount }

        /**
         * Expects a packed ARGB color int, as the ColorInt annotation marks, not a color resource
         * id.
         */
        fun backgroundColor(@ColorInt backgroundColor: Int) = apply { this.backgroundColor = backgroundColor }

        fun itemSpacing(itemSpacing: Int) = apply { this.itemSpacing = itemSpacing }

        fun roundedCorner(roundedCorner: Boolean) = apply { this.roundedCorner = roundedCorner }

        fun roundedCornerRadius(roundedCornerRadius: Int) = apply { this.roundedCornerRadius = roundedCornerRadius }

        fun showPlayIcon(showPlayIcon: Boolean) = apply { this.showPlayIcon = showPlayIcon }

        fun playIconWidth(playIconWidth: Int) = apply { this.playIconWidth = playIconWidth }

        fun feedTitlePosition(feedTitlePosition: FeedTitlePosition) =
            apply { this.feedTitlePosition = feedTitlePosition }

        /**
         * Arguments follow the constructor's parameter order. Several are Int? or Boolean?, so
         * swapping two of them would still compile and quietly move a setting.
         */
        fun build() = LayoutOption(
            feedLayout,
            columnCount,
            backgroundColor,
            itemSpacing,
            roundedCorner,
            roundedCornerRadius,
            showPlayIcon,
            playIconWidth,
            feedTitlePosition,
        )
    }

    companion object {
        val DEFAULT_FEED_LAYOUT = FeedLayout.HORIZONTAL
        /**
         * Given in dp by its name, while playIconWidth is a pixel count, so the two cannot be
         * compared directly. At density 2, 36 dp would be 72 px.
         */
        const val DEFAULT_PLAY_ICON_WIDTH_IN_DP = 36
        val DEFAULT_FEED_TITLE_POSITION = FeedTitlePosition.NESTED
    }
}
