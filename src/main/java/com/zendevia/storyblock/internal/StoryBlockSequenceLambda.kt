package com.zendevia.storyblock.internal

/**
 * The story block's start, run in its view model's scope: the loader and the loading state, the
 * feed's first page, then the player when the feed has elements. The player comes last, as the view
 * keeps its collector for the player's actions from then on.
 */
internal class StoryBlockSequenceLambda(private val viewModel: StoryBlockViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.emitEvent(ShowLoader)
        viewModel.emitEvent(FeedLoadingEvent)
        viewModel.loadFeedElements()
        if (viewModel.feedRepository.feedElements.value.isNotEmpty()) viewModel.emitEvent(ShowPlayer)
    }
}
