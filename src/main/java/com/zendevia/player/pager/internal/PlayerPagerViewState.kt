/*
 * Lists the states the player pager can be in: loading, loading a feed with a selected playable
 * index, appending elements, playing an index, dismissing, or failing to load video feeds.
 */
package com.zendevia.player.pager.internal

import com.zendevia.common.feed.FeedElement

internal sealed interface PlayerPagerViewState {

    object Loading : PlayerPagerViewState

    data class LoadData(val feedElements: List<FeedElement>, val selectedPlayableIndex: Int) :
        PlayerPagerViewState

    data class AppendData(val feedElements: List<FeedElement>) : PlayerPagerViewState
    data class PlayPlayer(val index: Int) : PlayerPagerViewState
    object DismissPlayer : PlayerPagerViewState
    object VideoFeedsLoadingFailed : PlayerPagerViewState
}
