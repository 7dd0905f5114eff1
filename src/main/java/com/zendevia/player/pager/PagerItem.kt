/*
 * One page entry in the player pager, made of an id, its item kind and the feed element it
 * carries.
 */
package com.zendevia.player.pager

import com.zendevia.common.feed.FeedElement

internal data class PagerItem(
    val id: Long,
    val type: ItemType,
    val feedElement: FeedElement
) {
    enum class ItemType { VIDEO, BETWEEN_AD, LIVE, TRAILER, REPLAY, COMPLETED }
}
