package com.zendevia.common.feed

import java.io.Serializable

/**
 * How a feed view lays out its items: one row, one column, or a grid.
 */
enum class FeedLayout : Serializable {
    HORIZONTAL,
    VERTICAL,
    GRID,
}
