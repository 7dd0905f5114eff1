/*
 * Declares the feed a player works through: a StateFlow of feed elements, a writable playing index
 * with its own flow, first, last and playing element lookups, neighbour checks, suspend loading
 * that returns a PlayerFeedElementRepositoryResult, and lookup and removal by id.
 */
package com.zendevia.player.common

import com.zendevia.common.feed.FeedElement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal interface PlayerFeedElementRepository {
    val feedElementsFlow: StateFlow<List<FeedElement>>
    /**
     * This is a MutableStateFlow, so any holder of the repository can write the index directly as
     * well as observe it.
     */
    val playingFeedElementIndexFlow: MutableStateFlow<Int>
    var playingFeedElementIndex: Int
    val playingFeedElement: FeedElement?
    val firstFeedElement: FeedElement?
    val lastFeedElement: FeedElement?

    suspend fun loadFirstFeedElements(selectedIndex: Int): PlayerFeedElementRepositoryResult
    fun hasPrev(): Boolean
    fun hasNext(): Boolean
    suspend fun loadNextFeedElement(): PlayerFeedElementRepositoryResult
    fun getFeedElementById(id: String): FeedElement
    fun removeFeedElement(id: String)
}
