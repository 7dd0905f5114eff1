package com.zendevia.storyblock.internal

/**
 * What the story block view shows: the loader, the player, and the feed load state for its listener.
 * The view model's outcomes of the first load are the view's events they lead to.
 */
internal sealed interface StoryBlockEvent

internal object ShowLoader : StoryBlockEvent
internal object ShowPlayer : StoryBlockEvent
internal object FeedLoadingEvent : StoryBlockEvent
internal sealed interface HideLoader : StoryBlockEvent
internal sealed interface FeedLoadedEvent : StoryBlockEvent
internal sealed interface EmptyFeedEvent : StoryBlockEvent

/** The feed's first page came. */
internal object FeedLoaded : FeedLoadedEvent

/** The first load is over, loaded or failed: the loader goes. */
internal object LoadingFinished : HideLoader

/** The feed ended before its first element: it is empty. */
internal object EndOfFeedReached : EmptyFeedEvent
