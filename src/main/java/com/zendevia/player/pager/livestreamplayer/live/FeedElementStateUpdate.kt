/*
 * Extends LiveFragment so that a feed element state reaches its previousNextVideoLayoutManager
 * through one call.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.common.PlayerSharedViewModel

internal fun LiveFragment.updateArrowsAndPlayerBehavior(
    feedElementState: PlayerSharedViewModel.FeedElementState
) {
    previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(feedElementState)
}
