package com.zendevia.feed.internal.local

import com.zendevia.common.feed.FeedElement
import kotlinx.coroutines.flow.StateFlow

/** The loaded elements of a feed and the selected one's index, -1 when none is. */
internal interface LocalFeedSource {
    val items: StateFlow<List<FeedElement>>
    val selectedIndex: StateFlow<Int>
    fun setItems(items: List<FeedElement>)
    fun setSelectedIndex(index: Int)
}
