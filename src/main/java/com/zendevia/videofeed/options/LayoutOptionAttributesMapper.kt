/*
 * Maps the layout attributes of a FwVideoFeedView into a LayoutOption. Each builder value comes
 * from one getter that reads one attribute with its own default, and the getters do not depend on
 * each other, so their order does not matter. The enum-like attributes map integer indices to
 * FeedLayout and FeedTitlePosition and throw IllegalStateException on any other index, while
 * numeric and boolean values fall back to the constants below.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.LayoutOption

internal object LayoutOptionAttributesMapper {

    private const val DEFAULT_FEED_LAYOUT_INDEX = 0
    private const val DEFAULT_BACKGROUND_COLOR = 0
    private const val DEFAULT_ITEM_SPACING = 4
    private const val DEFAULT_SHOW_ROUNDED_CORNER = false
    private const val DEFAULT_ROUNDED_CORNER_RADIUS_VALUE = 5
    private const val DEFAULT_SHOW_PLAY_ICON = true
    private const val DEFAULT_COLUMN_COUNT = 2
    private const val DEFAULT_FEED_TITLE_POSITION_INDEX = 0


    internal fun from(typedArray: TypedArray): LayoutOption {
        return LayoutOption.Builder()
            .columnCount(getColumnCount(typedArray))
            .feedLayout(getFeedLayout(typedArray))
            .backgroundColor(getBackgroundColor(typedArray))
            .itemSpacing(getItemSpacing(typedArray))
            .roundedCorner(getRoundedCorner(typedArray))
            .roundedCornerRadius(getRoundedCornerRadius(typedArray))
            .showPlayIcon(getShowPlayIcon(typedArray))
            .playIconWidth(getPlayIconWidth(typedArray))
            .feedTitlePosition(getFeedTitlePosition(typedArray))
            .build()
    }

    /**
     * getInteger reads an integer attribute and returns 2 columns when it is absent.
     */
    private fun getColumnCount(typedArray: TypedArray) = typedArray.getInteger(
        R.styleable.FwVideoFeedView_fw_columns,
        DEFAULT_COLUMN_COUNT
    )

    /**
     * Index 0, also the default, gives HORIZONTAL; 1 gives VERTICAL and 2 gives GRID.
     */
    private fun getFeedLayout(typedArray: TypedArray): FeedLayout =
        when (typedArray.getInt(R.styleable.FwVideoFeedView_fw_feedLayout, DEFAULT_FEED_LAYOUT_INDEX)) {
            0 -> FeedLayout.HORIZONTAL
            1 -> FeedLayout.VERTICAL
            2 -> FeedLayout.GRID
            else -> throw IllegalStateException("Illegal feed layout")
        }

    /**
     * A color attribute is stored as a packed int, so getInt returns it as is; an unset attribute
     * yields 0.
     */
    private fun getBackgroundColor(typedArray: TypedArray) =
        typedArray.getInt(R.styleable.FwVideoFeedView_fw_backColor, DEFAULT_BACKGROUND_COLOR)

    /**
     * getLayoutDimension converts a set dimension to whole pixels but returns the default
     * unchanged, so an unset spacing comes back as the raw number 4.
     */
    private fun getItemSpacing(typedArray: TypedArray) = typedArray.getLayoutDimension(
        R.styleable.FwVideoFeedView_fw_itemSpacing,
        DEFAULT_ITEM_SPACING
    )

    private fun getRoundedCorner(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_roundedCorner,
        DEFAULT_SHOW_ROUNDED_CORNER
    )

    /**
     * Read the same way as the spacing: a set radius is converted to pixels, and an unset one
     * returns 5 unconverted.
     */
    private fun getRoundedCornerRadius(typedArray: TypedArray) =
        typedArray.getLayoutDimension(
            R.styleable.FwVideoFeedView_fw_roundedCornerRadius,
            DEFAULT_ROUNDED_CORNER_RADIUS_VALUE
        )

    private fun getShowPlayIcon(typedArray: TypedArray) = typedArray.getBoolean(
        R.styleable.FwVideoFeedView_fw_showPlayIcon,
        DEFAULT_SHOW_PLAY_ICON
    )

    /**
     * The fallback width comes from LayoutOption's own constant and, like the other dimension
     * defaults, is returned without conversion.
     */
    private fun getPlayIconWidth(typedArray: TypedArray): Int =
        typedArray.getLayoutDimension(
            R.styleable.FwVideoFeedView_fw_playIconWidth,
            LayoutOption.DEFAULT_PLAY_ICON_WIDTH_IN_DP
        )

    private fun getFeedTitlePosition(typedArray: TypedArray): FeedTitlePosition =
        when (typedArray.getInt(R.styleable.FwVideoFeedView_fw_feedTitlePosition, DEFAULT_FEED_TITLE_POSITION_INDEX)) {
            0 -> FeedTitlePosition.NESTED
            1 -> FeedTitlePosition.STACKED
            else -> throw IllegalStateException("Illegal feed title position")
        }

}
