package com.zendevia.player.common

/** What a PlayerFeedElementRepository load gives: the elements came, or they could not be loaded. */
internal sealed interface PlayerFeedElementRepositoryResult {
    object Success : PlayerFeedElementRepositoryResult
    object Error : PlayerFeedElementRepositoryResult
}
